// Stand-in for the futures library's resolver: it is handed a future's completer and answers a label (the library can't be had here).
package unnamed;

public interface CompleterResolver {
   Object onComplete(Completer completer);
}
