// Stand-in for the generated channel glue's result callback (the library can't be had here): it keeps each outcome.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class OutcomeCallback {
   public final List outcomes = new ArrayList();

   public void invoke(Outcome outcome) {
      outcomes.add(outcome);
   }
}
