/*
 * Routes many unrelated callbacks through one class: each instance holds an integer kind and a
 * target object, and the interface methods switch on the kind to decide how to cast the target and
 * what to do with the argument. The largest handler answers method-channel calls from the Flutter
 * side for file picking, reading, sharing, video playback on a Flutter texture, notification
 * permission and a background transfer job or service, keeping its state on the MainActivity
 * target. Other handlers register proxy instances and reply with one-element or three-element
 * lists, turn channel replies into success or failure outcomes, forward camera frames, and wire
 * completers into camera shutdown. Instances can nest: the shutdown branch builds a kind-2
 * dispatcher that stores the deinit completer, and kind 11 takes its response handler from another
 * dispatcher's target.
 */
package unnamed;

import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.util.Range;

import com.zalvalia.transfer.MainActivity;
import com.zalvalia.transfer.TransferService;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

/** Shared callback implementation; {@code kind} selects the behaviour and the type of {@code target}. */
public final class TaggedDispatcher implements CompleterResolver, ReplyHandler, ImageAvailableListener, Disposable,
      IncomingMessageHandler, ValueFunction, CallHandler, FutureFunction {
   /**
    * Picks the branch in convert (6 or other), onMessage (17 or other), onImageAvailable (5 or
    * other), onComplete (0, 2, 3, 7 or other) and onResult (4, 11, 18 to 26, 28 or other);
    * onMethodCall, apply and dispose never read it.
    */
   public final int kind;
   /**
    * Its runtime type must match what the kind's branch casts it to, for example a ProxyApi for
    * any onMessage kind or a MainActivity for onMethodCall.
    */
   public final Object target;

   /**
    * Nothing is checked here, so a kind paired with the wrong target only fails later, as a
    * ClassCastException in whichever method casts it.
    */
   public TaggedDispatcher(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   /**
    * Kind 6 maps a Long through a LongMapper; every other kind runs an IndexedLambda instead.
    */
   @Override
   public Object convert(Object value) {
      int kind = this.kind;
      Object target = this.target;
      switch (kind) {
         case 6:
            // The argument is cast to Long, so callers using kind 6 must pass a Long or null.
            return ((LongMapper) target).map((Long) value);
         default:
            // A Void reference can only hold null, so this branch returns null unless the cast
            // itself fails.
            return (Void) ((IndexedLambda) target).invoke(value);
      }
   }

   /**
    * Handles a call from the other side of a channel by registering a new instance under the
    * identifier the caller chose, then always replying through the ChannelCall rather than
    * throwing.
    */
   @Override
   public void onMessage(Object message, ChannelCall reply) {
      int kind = this.kind;
      ProxyApi api = (ProxyApi) this.target;
      switch (kind) {
         case 17: {
            // The message is a list whose first element is the Long identifier for the new
            // ProxyObject.
            long identifier = (Long) ((List) message).get(0);
            List wrapped;
            try {
               api.registrar.instanceManager.addInstance(identifier, new ProxyObject(api));
               // Success is signalled by a one-element list holding null.
               wrapped = Utils.singletonList(null);
            } catch (Throwable error) {
               // A ChannelError keeps its own code, message and details as the three reply
               // entries.
               if (error instanceof ChannelError) {
                  ChannelError channelError = (ChannelError) error;
                  Object[] values = new Object[3];
                  values[0] = channelError.code;
                  values[1] = channelError.message;
                  values[2] = channelError.details;
                  wrapped = Lists.of(values);
               } else {
                  // Any other throwable becomes [simple class name, toString, cause plus stack
                  // trace]; an IllegalArgumentException("bad") yields "IllegalArgumentException"
                  // and "java.lang.IllegalArgumentException: bad" as its first two entries.
                  wrapped = Lists.of(new String[]{error.getClass().getSimpleName(), error.toString(),
                        Strings.concat("Cause: ", error.getCause(), ", Stacktrace: ", Log.getStackTraceString(error))});
               }
            }
            // Both the success and the error path end here with a single reply.
            reply.reply(wrapped);
            return;
         }
         default: {
            // The message is [identifier, lower, upper]; [5, 15, 30] stores Range(15, 30) under
            // identifier 5.
            List arguments = (List) message;
            long identifier = (Long) arguments.get(0);
            long lower = (Long) arguments.get(1);
            long upper = (Long) arguments.get(2);
            List wrapped;
            try {
               // The (int) casts keep only the low 32 bits, so both bounds must already fit in an
               // int.
               api.registrar.instanceManager.addInstance(identifier, new Range<>((int) lower, (int) upper));
               wrapped = Utils.singletonList(null);
            } catch (Throwable error) {
               if (error instanceof ChannelError) {
                  ChannelError channelError = (ChannelError) error;
                  Object[] values = new Object[3];
                  values[0] = channelError.code;
                  values[1] = channelError.message;
                  values[2] = channelError.details;
                  wrapped = Lists.of(values);
               } else {
                  wrapped = Lists.of(new String[]{error.getClass().getSimpleName(), error.toString(),
                        Strings.concat("Cause: ", error.getCause(), ", Stacktrace: ", Log.getStackTraceString(error))});
               }
            }
            reply.reply(wrapped);
            return;
         }
      }
   }

   /**
    * Kind 5 pulls the newest frame for a capture request; any other kind counts the frame and
    * hands the whole reader to a forwarding reader.
    */
   @Override
   public void onImageAvailable(ImageSource reader) {
      int kind = this.kind;
      Object target = this.target;
      switch (kind) {
         case 5: {
            CaptureProcessor processor = (CaptureProcessor) target;
            try {
               // acquireLatestImage can return null, and it can throw IllegalStateException, which
               // is caught below.
               ImageFrame image = reader.acquireLatestImage();
               StringBuilder builder = new StringBuilder("OnImageAvailableListener: mCurrentRequest ID = ");
               PendingRequest current = (PendingRequest) processor.currentRequest;
               // Logs the id of the request in flight (null when there is none) and whether the
               // image was missing.
               Logger.debug("CaptureNode",
                     builder.append(current == null ? null : Integer.valueOf(current.id)).append(", image.isNull = ")
                     .append(image == null).toString());
               if (image != null) {
                  processor.onImageAcquired(image);
               } else {
                  // A missing image fails the current request with a CaptureException carrying
                  // that request's id and no cause.
                  PendingRequest request = (PendingRequest) processor.currentRequest;
                  // With no request in flight the missing image is not reported anywhere.
                  if (request != null) {
                     int requestId = request.id;
                     CaptureException exception = new CaptureException(2, "Failed to acquire latest image", null);
                     processor.onRequestFailed(new RequestError(requestId, exception));
                  }
               }
            } catch (IllegalStateException error) {
               // The same failure as for a null image, except the IllegalStateException is kept as
               // the cause.
               PendingRequest request = (PendingRequest) processor.currentRequest;
               if (request != null) {
                  int requestId = request.id;
                  CaptureException exception = new CaptureException(2, "Failed to acquire latest image", error);
                  processor.onRequestFailed(new RequestError(requestId, exception));
               }
            }
            return;
         }
         default: {
            ForwardingImageReader forwarder = (ForwardingImageReader) target;
            synchronized (forwarder.lock) {
               // The counter is raised under the forwarder's lock, but dispatchImage runs after
               // the lock is released, so the dispatch never holds that lock.
               forwarder.imageCount++;
            }
            forwarder.dispatchImage(reader);
            return;
         }
      }
   }

   /**
    * Receives a completer for a future being created, stores or wires it according to kind, and
    * returns a label string that names the future.
    */
   @Override
   public Object onComplete(Completer completer) {
      int kind = this.kind;
      Object target = this.target;
      switch (kind) {
         case 0: {
            ((BackgroundJob) target).onCompletion(new IndexedFunction(1, completer));
            return "Job.asListenableFuture";
         }
         case 2: {
            CameraRegistry registry = (CameraRegistry) target;
            // Reached from the shutdown branch below through FutureAdapter.getFuture, so the
            // completer is stored before shutdown registers its own listeners.
            synchronized (registry.lock) {
               registry.deinitCompleter = completer;
            }
            return "CameraRepository-deinit";
         }
         case 3: {
            CameraRuntime runtime = (CameraRuntime) target;
            // Shutdown first cancels pending initialisation, then stops rotation tracking, then
            // releases cameras, and only then hooks the completer.
            runtime.pendingInit.cancel();
            // Checking isInitialized first keeps shutdown from creating a rotation provider only
            // to disable it.
            if (runtime.rotationProvider.isInitialized()) {
               RotationProvider provider = (RotationProvider) runtime.rotationProvider.getValue();
               synchronized (provider.lock) {
                  provider.orientationListener.disable();
                  provider.listeners.clear();
                  // -1 is the rotation value left after shutdown; the listener is disabled and the
                  // listener list cleared under the same lock.
                  provider.rotation = -1;
               }
            }
            CameraRegistry registry = runtime.cameraRegistry;
            AsyncResult deinitFuture;
            synchronized (registry.lock) {
               // The camera map and deinit future are read and updated under one registry lock, so
               // a concurrent caller sees either the old state or the cleared one.
               boolean empty = registry.cameras.isEmpty();
               deinitFuture = registry.deinitFuture;
               if (empty) {
                  // With no cameras the existing deinit future is reused, or an already finished
                  // one is used.
                  if (deinitFuture == null) {
                     deinitFuture = ImmediateFuture.EMPTY;
                  }
               } else {
                  if (deinitFuture == null) {
                     // Only the first shutdown with cameras creates the future; the kind-2
                     // dispatcher stores its completer on the registry, and later calls reuse the
                     // stored future.
                     deinitFuture = FutureAdapter.getFuture(new TaggedDispatcher(2, registry));
                     registry.deinitFuture = deinitFuture;
                  }
                  // The cameras are copied into releasingCameras before the map is cleared, so
                  // they stay tracked while their release runs.
                  registry.releasingCameras.addAll(registry.cameras.values());
                  for (CameraHandle camera : (Collection<CameraHandle>) registry.cameras.values()) {
                     // Each release gets its own follow-up, run on the direct executor, which
                     // carries the registry and that camera.
                     camera.release().addListener(new IndexedRunnable(9, registry, camera), Utils.directExecutor());
                  }
                  registry.cameras.clear();
               }
            }
            // The runtime's completer is wired only after the registry's deinit future finishes,
            // and that follow-up runs on the runtime's executor.
            deinitFuture.addListener(new IndexedRunnable(11, runtime, completer), runtime.executor);
            return "CameraX shutdownInternal";
         }
         case 7:
            ((AtomicReference) target).set(completer);
            return "mReleasedFuture";
         default: {
            PlayerSession session = (PlayerSession) target;
            // The session's completer is handed off on the main executor instead of being used on
            // the calling thread.
            Utils.mainExecutor().execute(new IndexedRunnable(3, session, completer));
            // The label includes the uptime in milliseconds, such as "<session> [fetch@123456]",
            // so labels from repeated fetches differ.
            return session + " [fetch@" + SystemClock.uptimeMillis() + "]";
         }
      }
   }

   /**
    * Answers Flutter method-channel calls against state kept on MainActivity: the current video
    * player, open file descriptors, the pending picker result and shared files.
    */
   @Override
   public void onMethodCall(ChannelCall call, MethodResult result) {
      MainActivity activity = (MainActivity) this.target;
      Executor ioExecutor = activity.executor;
      LinkedHashMap openFiles = activity.openDescriptors;
      // Any Exception thrown by a branch is turned into an error reply with code "native" and the
      // exception's message.
      try {
         String method = call.method;
         // The same empty list is used both to answer a superseded picker call and to reset
         // sharedFiles.
         EmptyItems emptyList = EmptyItems.INSTANCE;
         switch (method) {
            case "videoClose": {
               // Closing tolerates having no player and still replies with success.
               PlayerSession player = activity.videoPlayer;
               if (player != null) {
                  MediaPlayer mediaPlayer = player.mediaPlayer;
                  // A failing stop is ignored; the player is released either way.
                  try {
                     mediaPlayer.stop();
                  } catch (Exception ignored) {
                  }
                  mediaPlayer.release();
                  player.surfaceProducer.release();
               }
               // The field is cleared even when no player existed, so later playback calls become
               // no-ops.
               activity.videoPlayer = null;
               result.success(null);
               return;
            }
            case "videoPause": {
               PlayerSession player = activity.videoPlayer;
               if (player != null) {
                  // videoPause, videoPlay and videoSeek all do nothing without a player but still
                  // reply with success.
                  player.mediaPlayer.pause();
               }
               result.success(null);
               return;
            }
            case "videoState": {
               PlayerSession player = activity.videoPlayer;
               Map state;
               if (player != null) {
                  KeyValue[] entries = new KeyValue[2];
                  MediaPlayer mediaPlayer = player.mediaPlayer;
                  // Replies with a map such as {position: 1500, playing: true}, with the position
                  // in milliseconds as MediaPlayer reports it, or with null when there is no
                  // player.
                  entries[0] = new KeyValue("position", Integer.valueOf(mediaPlayer.getCurrentPosition()));
                  entries[1] = new KeyValue("playing", Boolean.valueOf(mediaPlayer.isPlaying()));
                  state = MapFactory.fromEntries(entries);
               } else {
                  state = null;
               }
               result.success(state);
               return;
            }
            case "pickFiles": {
               // A picker call still waiting on an earlier result is answered with an empty list,
               // so that earlier caller is not left without a reply.
               MethodResult previous = activity.pendingResult;
               if (previous != null) {
                  previous.success(emptyList);
               }
               // This call is not answered here; its result is kept in pendingResult for whatever
               // handles the activity result.
               activity.pendingResult = result;
               Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
               intent.addCategory("android.intent.category.OPENABLE");
               intent.setType("*/*");
               intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
               // Opens the system document picker for any MIME type with multiple selection
               // allowed, under request code 41.
               activity.startActivityForResult(intent, 41);
               return;
            }
            case "delete": {
               Uri uri = Uri.parse((String) call.argument("uri"));
               boolean deleted;
               try {
                  // A true reply means at least one row was removed; any exception from the
                  // content resolver becomes false rather than an error reply.
                  deleted = activity.getContentResolver().delete(uri, null, null) > 0;
               } catch (Exception e) {
                  deleted = false;
               }
               result.success(deleted);
               return;
            }
            case "multicast":
               // Only an explicit Boolean.TRUE turns the lock on; a missing or non-boolean
               // argument turns it off.
               activity.setMulticastLockHeld(Checks.areEqual(call.argument("on"), Boolean.TRUE));
               result.success(null);
               return;
            case "askNotifications": {
               int sdk = Build.VERSION.SDK_INT;
               // The runtime request is made only from API 33, and only when the permission is not
               // yet granted.
               if (sdk >= Build.VERSION_CODES.TIRAMISU
                     && activity.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                  activity.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 7);
               }
               // The reply does not wait for the user's decision; notificationsAllowed reports the
               // outcome later.
               result.success(null);
               return;
            }
            case "takeShared":
               // The current list is handed out before the field is reset, so each shared file is
               // returned by exactly one call.
               result.success(activity.sharedFiles);
               activity.sharedFiles = emptyList;
               return;
            case "reopen": {
               // Runs MethodTask variant 0 on the I/O executor; the reply is sent from the
               // background task, not here.
               MethodTask task = new MethodTask(activity, call, 0);
               ioExecutor.execute(new BackgroundTask(task, activity, result, 16));
               return;
            }
            case "open": {
               Uri uri = Uri.parse((String) call.argument("uri"));
               String name = (String) call.argument("name");
               // A missing name is passed on as an empty string.
               result.success(FileActions.open(activity, uri, name == null ? "" : name));
               return;
            }
            case "read": {
               String path = (String) call.argument("path");
               long offset = ((Number) call.argument("offset")).longValue();
               int length = ((Number) call.argument("length")).intValue();
               // The descriptor is looked up by path among files kept open by earlier calls; a
               // path that was never opened or was already released gives null.
               ParcelFileDescriptor descriptor = (ParcelFileDescriptor) openFiles.get(path);
               // The read runs on the secondary executor and replies through the result it is
               // given.
               activity.secondaryExecutor.execute(new ReadTask(length, descriptor, path, offset, activity, result));
               return;
            }
            case "save": {
               String path = (String) call.argument("path");
               String relPath = (String) call.argument("relPath");
               // Unlike read, this copy runs on the calling thread and its outcome is the reply.
               result.success(activity.saveToDownloads(path, relPath));
               return;
            }
            case "share": {
               Iterable uriStrings = (Iterable) call.argument("uris");
               // The list is sized from the iterable when its size is known, otherwise with a
               // capacity of 10.
               ArrayList<Uri> uris = new ArrayList<>(Iterables.sizeOrDefault(uriStrings, 10));
               for (String uriString : (Iterable<String>) uriStrings) {
                  uris.add(Uri.parse(uriString));
               }
               List names = (List) call.argument("names");
               // As with multicast, only an explicit Boolean.TRUE sets the whatsApp flag.
               boolean whatsApp = Checks.areEqual(call.argument("whatsApp"), Boolean.TRUE);
               String title = (String) call.argument("title");
               result.success(FileActions.share(activity, uris, names, whatsApp, title == null ? "" : title));
               return;
            }
            case "thumb": {
               MethodTask task = new MethodTask(activity, call, 1);
               ioExecutor.execute(new BackgroundTask(task, activity, result, 16));
               return;
            }
            case "deviceName": {
               String name = Settings.Global.getString(activity.getContentResolver(), "device_name");
               // Uses the user-set device name when the global setting exists, otherwise
               // MANUFACTURER and MODEL joined by one space.
               result.success(name == null ? Build.MANUFACTURER + " " + Build.MODEL : name);
               return;
            }
            case "release": {
               Object path = call.argument("path");
               // The entry is removed before closing, so a failing close still forgets the
               // descriptor; an unknown path just replies with success.
               ParcelFileDescriptor descriptor = (ParcelFileDescriptor) openFiles.remove(path);
               if (descriptor != null) {
                  // An IOException from close is caught by the outer handler and sent as a
                  // "native" error.
                  descriptor.close();
               }
               result.success(null);
               return;
            }
            case "videoOpen": {
               PlayerSession player = activity.videoPlayer;
               // Any existing player is torn down the same way as in videoClose before a new one
               // is built.
               if (player != null) {
                  MediaPlayer mediaPlayer = player.mediaPlayer;
                  try {
                     mediaPlayer.stop();
                  } catch (Exception ignored) {
                  }
                  mediaPlayer.release();
                  player.surfaceProducer.release();
               }
               ResultFlag replied = new ResultFlag();
               // The new player draws through the Flutter engine's renderer.
               RenderEngine engine = activity.engineHolder.engine;
               FlutterRenderer renderer = engine.renderer;
               Uri uri = Uri.parse((String) call.argument("uri"));
               String name = (String) call.argument("name");
               String title = name == null ? "" : name;
               // No reply is sent here; the result and a fresh ResultFlag go into the callback
               // given to the new PlayerSession.
               IndexedLambda callback = new IndexedLambda(activity, replied, result, 2);
               activity.videoPlayer = new PlayerSession(activity, renderer, uri, title, callback);
               return;
            }
            case "videoPlay": {
               PlayerSession player = activity.videoPlayer;
               if (player != null) {
                  player.mediaPlayer.start();
               }
               result.success(null);
               return;
            }
            case "videoSeek": {
               PlayerSession player = activity.videoPlayer;
               if (player != null) {
                  Integer ms = (Integer) call.argument("ms");
                  // A missing ms argument seeks to 0.
                  int position = ms != null ? ms.intValue() : 0;
                  player.mediaPlayer.seekTo(position);
               }
               result.success(null);
               return;
            }
            case "notificationsAllowed":
               // Below API 33 notifications need no runtime permission, so the reply is always
               // true there.
               result.success(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                     || activity.checkSelfPermission("android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED);
               return;
            case "whatsApp":
               // True only when FileActions.findWhatsApp finds something.
               result.success(FileActions.findWhatsApp(activity) != null);
               return;
            case "install": {
               // The apk argument is passed to FileActions.install unchanged, and its outcome is
               // the reply.
               result.success(FileActions.install(activity, (String) call.argument("apk")));
               return;
            }
            case "service": {
               // on is true only for Boolean.TRUE; a missing title or text becomes an empty
               // string.
               boolean on = Checks.areEqual(call.argument("on"), Boolean.TRUE);
               String title = (String) call.argument("title");
               if (title == null) {
                  title = "";
               }
               String text = (String) call.argument("text");
               if (text == null) {
                  text = "";
               }
               Integer progressArgument = (Integer) call.argument("progress");
               // A missing progress becomes -1 for the notification builder.
               int progress = progressArgument != null ? progressArgument.intValue() : -1;
               Notification notification;
               if (on) {
                  // The notification is built only when switching on; the off path passes null.
                  notification = Utils.buildNotification(activity, title, text, progress);
               } else {
                  notification = null;
               }
               if (!on) {
                  // A job started by an earlier on call is cancelled only when jobActive records
                  // one; the service is then stopped either way.
                  if (TransferService.jobActive) {
                     JobScheduling.schedule(activity, false, null);
                  }
                  TransferService.jobActive = false;
                  Utils.setServiceRunning(activity, false, null);
               } else {
                  // From API 34 a scheduled job is tried before falling back to the service.
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && !TransferService.running
                        && JobScheduling.schedule(activity, true, notification)) {
                     // The job path is taken only while the service itself is not running, and
                     // jobActive remembers it so the off path knows to cancel the job.
                     TransferService.jobActive = true;
                  } else {
                     // Used below API 34, while the service is already running, or when scheduling
                     // the job fails.
                     Utils.setServiceRunning(activity, true, notification);
                  }
               }
               result.success(null);
               return;
            }
            case "pickFolder": {
               // Like pickFiles, any earlier pending result is answered with an empty list before
               // this one is stored.
               MethodResult previous = activity.pendingResult;
               if (previous != null) {
                  previous.success(emptyList);
               }
               activity.pendingResult = result;
               // Opens the folder picker under request code 42; the reply comes later through
               // pendingResult.
               activity.startActivityForResult(new Intent("android.intent.action.OPEN_DOCUMENT_TREE"), 42);
               return;
            }
            default:
               break;
         }
         // Only method names not matched above reach this line, because every matched case
         // returns.
         result.notImplemented();
      } catch (Exception e) {
         result.error("native", e.getMessage(), null);
      }
   }

   /**
    * Interprets a reply from a Flutter channel: kind 4 only logs failures, kind 11 unwraps a
    * key-event answer, and every other kind turns the reply into a success or failure Outcome for
    * its callback.
    */
   @Override
   public void onResult(Object reply) {
      int kind = this.kind;
      UnitValue unit = UnitValue.INSTANCE;
      boolean handled = false;
      Object target = this.target;
      switch (kind) {
         case 4: {
            // The identifier is read from the StrongReference only so it can be logged.
            long identifier = ((StrongReference) target).identifier;
            if (reply instanceof List) {
               List list = (List) reply;
               if (list.size() > 1) {
                  String code = (String) list.get(0);
                  String message = (String) list.get(1);
                  String details = (String) list.get(2);
                  ChannelError error = new ChannelError(code, message, details);
                  // An error reply is only logged here; nothing is passed back to a caller.
                  Log.e("PigeonProxyApiRegistrar",
                        "Failed to remove Dart strong reference with identifier: " + identifier);
               }
            } else {
               // A reply that is not a list, including null, is logged the same way as an error
               // reply.
               ChannelError error = new ChannelError("channel-error",
                     "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.PigeonInternalInstanceManager.removeStrongReference'.",
                     "");
               Log.e("PigeonProxyApiRegistrar",
                     "Failed to remove Dart strong reference with identifier: " + identifier);
            }
            return;
         }
         case 11: {
            // The target is another dispatcher whose own target is the ResponseHandler that
            // receives the answer.
            TaggedDispatcher inner = (TaggedDispatcher) target;
            // A null reply, or JSON without a readable "handled" boolean, leaves handled false, so
            // the handler always gets an answer.
            if (reply != null) {
               try {
                  handled = ((JSONObject) reply).getBoolean("handled");
               } catch (JSONException e) {
                  Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
               }
            }
            ((ResponseHandler) inner.target).onResponse(handled);
            return;
         }
         case 18: {
            // Replies follow one shape: a list with more than one entry is [code, message,
            // details] and becomes a failure, a shorter list is success with the unit value, and
            // anything else means the channel could not be reached.
            OutcomeCallback callback = (OutcomeCallback) target;
            if (reply instanceof List) {
               List list = (List) reply;
               if (list.size() > 1) {
                  String code = (String) list.get(0);
                  String message = (String) list.get(1);
                  String details = (String) list.get(2);
                  ChannelError error = new ChannelError(code, message, details);
                  Failure failure = new Failure(error);
                  callback.invoke(new Outcome(failure));
               } else {
                  callback.invoke(new Outcome(unit));
               }
            } else {
               ChannelError error = new ChannelError("channel-error",
                     "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.AspectRatioStrategy.pigeon_newInstance'.",
                     "");
               Failure failure = new Failure(error);
               callback.invoke(new Outcome(failure));
            }
            return;
         }
         case 19: {
            // Same reply handling as kind 18, for the Camera new-instance channel.
            OutcomeCallback callback = (OutcomeCallback) target;
            if (reply instanceof List) {
               List list = (List) reply;
               if (list.size() > 1) {
                  String code = (String) list.get(0);
                  String message = (String) list.get(1);
                  String details = (String) list.get(2);
                  ChannelError error = new ChannelError(code, message, details);
                  Failure failure = new Failure(error);
                  callback.invoke(new Outcome(failure));
               } else {
                  callback.invoke(new Outcome(unit));
               }
            } else {
               ChannelError error = new ChannelError("channel-error",
                     "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.Camera.pigeon_newInstance'.",
                     "");
               Failure failure = new Failure(error);
               callback.invoke(new Outcome(failure));
            }
            return;
         }
         case 20: {
            // Same reply handling as kind 18, for the Camera2CameraControl new-instance channel.
            OutcomeCallback callback = (OutcomeCallback) target;
            if (reply instanceof List) {
               List list = (List) reply;
               if (list.size() > 1) {
                  String code = (String) list.get(0);
                  String message = (String) list.get(1);
                  String details = (String) list.get(2);
                  ChannelError error = new ChannelError(code, message, details);
                  Failure failure = new Failure(error);
                  callback.invoke(new Outcome(failure));
               } else {
                  callback.invoke(new Outcome(unit));
               }
            } else {
               ChannelError error = new ChannelError("channel-error",
                     "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.Camera2CameraControl.pigeon_newInstance'.",
                     "");
               Failure failure = new Failure(error);
               callback.invoke(new Outcome(failure));
            }
            return;
         }
         case 21: {
            // Same reply handling as kind 18, for the Camera2CameraInfo new-instance channel.
            OutcomeCallback callback = (OutcomeCallback) target;
            if (reply instanceof List) {
               List list = (List) reply;
               if (list.size() > 1) {
                  String code = (String) list.get(0);
                  String message = (String) list.get(1);
                  String details = (String) list.get(2);
                  ChannelError error = new ChannelError(code, message, details);
                  Failure failure = new Failure(error);
                  callback.invoke(new Outcome(failure));
               } else {
                  callback.invoke(new Outcome(unit));
               }
            } else {
               ChannelError error = new ChannelError("channel-error",
                     "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.Camera2CameraInfo.pigeon_newInstance'.",
                     "");
               Failure failure = new Failure(error);
               callback.invoke(new Outcome(failure));
            }
            return;
         }
         case 22: {
            // Same reply handling as kind 18, for the CameraCharacteristics new-instance channel.
            OutcomeCallback callback = (OutcomeCallback) target;
            if (reply instanceof List) {
               List list = (List) reply;
               if (list.size() > 1) {
                  String code = (String) list.get(0);
                  String message = (String) list.get(1);
                  String details = (String) list.get(2);
                  ChannelError error = new ChannelError(code, message, details);
                  Failure failure = new Failure(error);
                  callback.invoke(new Outcome(failure));
               } else {
                  callback.invoke(new Outcome(unit));
               }
            } else {
               ChannelError error = new ChannelError("channel-error",
                     "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraCharacteristics.pigeon_newInstance'.",
                     "");
               Failure failure = new Failure(error);
               callback.invoke(new Outcome(failure));
            }
            return;
         }
         case 23: {
            // Same reply handling as kind 18, for the CameraCharacteristicsKey new-instance
            // channel.
            OutcomeCallback callback = (OutcomeCallback) target;
            if (reply instanceof List) {
               List list = (List) reply;
               if (list.size() > 1) {
                  String code = (String) list.get(0);
                  String message = (String) list.get(1);
                  String details = (String) list.get(2);
                  ChannelError error = new ChannelError(code, message, details);
                  Failure failure = new Failure(error);
                  callback.invoke(new Outcome(failure));
               } else {
                  callback.invoke(new Outcome(unit));
               }
            } else {
               ChannelError error = new ChannelError("channel-error",
                     "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraCharacteristicsKey.pigeon_newInstance'.",
                     "");
               Failure failure = new Failure(error);
               callback.invoke(new Outcome(failure));
            }
            return;
         }
         case 24: {
            // Same reply handling as kind 18, for the CameraControl new-instance channel.
            OutcomeCallback callback = (OutcomeCallback) target;
            if (reply instanceof List) {
               List list = (List) reply;
               if (list.size() > 1) {
                  String code = (String) list.get(0);
                  String message = (String) list.get(1);
                  String details = (String) list.get(2);
                  ChannelError error = new ChannelError(code, message, details);
                  Failure failure = new Failure(error);
                  callback.invoke(new Outcome(failure));
               } else {
                  callback.invoke(new Outcome(unit));
               }
            } else {
               ChannelError error = new ChannelError("channel-error",
                     "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraControl.pigeon_newInstance'.",
                     "");
               Failure failure = new Failure(error);
               callback.invoke(new Outcome(failure));
            }
            return;
         }
         case 25: {
            // Same reply handling as kind 18, for the CameraInfo new-instance channel.
            OutcomeCallback callback = (OutcomeCallback) target;
            if (reply instanceof List) {
               List list = (List) reply;
               if (list.size() > 1) {
                  String code = (String) list.get(0);
                  String message = (String) list.get(1);
                  String details = (String) list.get(2);
                  ChannelError error = new ChannelError(code, message, details);
                  Failure failure = new Failure(error);
                  callback.invoke(new Outcome(failure));
               } else {
                  callback.invoke(new Outcome(unit));
               }
            } else {
               ChannelError error = new ChannelError("channel-error",
                     "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraInfo.pigeon_newInstance'.",
                     "");
               Failure failure = new Failure(error);
               callback.invoke(new Outcome(failure));
            }
            return;
         }
         case 26: {
            // Same reply handling as kind 18, for the CameraIntegerRange new-instance channel.
            OutcomeCallback callback = (OutcomeCallback) target;
            if (reply instanceof List) {
               List list = (List) reply;
               if (list.size() > 1) {
                  String code = (String) list.get(0);
                  String message = (String) list.get(1);
                  String details = (String) list.get(2);
                  ChannelError error = new ChannelError(code, message, details);
                  Failure failure = new Failure(error);
                  callback.invoke(new Outcome(failure));
               } else {
                  callback.invoke(new Outcome(unit));
               }
            } else {
               ChannelError error = new ChannelError("channel-error",
                     "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraIntegerRange.pigeon_newInstance'.",
                     "");
               Failure failure = new Failure(error);
               callback.invoke(new Outcome(failure));
            }
            return;
         }
         case 28: {
            // Same reply handling as kind 18, for the CameraPermissionsError new-instance channel.
            OutcomeCallback callback = (OutcomeCallback) target;
            if (reply instanceof List) {
               List list = (List) reply;
               if (list.size() > 1) {
                  String code = (String) list.get(0);
                  String message = (String) list.get(1);
                  String details = (String) list.get(2);
                  ChannelError error = new ChannelError(code, message, details);
                  Failure failure = new Failure(error);
                  callback.invoke(new Outcome(failure));
               } else {
                  callback.invoke(new Outcome(unit));
               }
            } else {
               ChannelError error = new ChannelError("channel-error",
                     "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraPermissionsError.pigeon_newInstance'.",
                     "");
               Failure failure = new Failure(error);
               callback.invoke(new Outcome(failure));
            }
            return;
         }
         default: {
            // Kind 27 and any other kind not listed land here and are reported against the
            // CameraSelector new-instance channel.
            OutcomeCallback callback = (OutcomeCallback) target;
            if (reply instanceof List) {
               List list = (List) reply;
               if (list.size() > 1) {
                  String code = (String) list.get(0);
                  String message = (String) list.get(1);
                  String details = (String) list.get(2);
                  ChannelError error = new ChannelError(code, message, details);
                  Failure failure = new Failure(error);
                  callback.invoke(new Outcome(failure));
               } else {
                  callback.invoke(new Outcome(unit));
               }
            } else {
               ChannelError error = new ChannelError("channel-error",
                     "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraSelector.pigeon_newInstance'.",
                     "");
               Failure failure = new Failure(error);
               callback.invoke(new Outcome(failure));
            }
            return;
         }
      }
   }

   /**
    * Ignores kind: the target must be an IndexedFunction whose result is an AsyncResult, which is
    * returned as the chained future.
    */
   @Override
   public AsyncResult apply(Object value) {
      return (AsyncResult) ((IndexedFunction) target).invoke(value);
   }

   /**
    * Ignores kind: disposal resumes the target CancellableTask with the unit value instead of
    * cancelling it.
    */
   @Override
   public void dispose() {
      ((CancellableTask) target).resume(UnitValue.INSTANCE);
   }
}
