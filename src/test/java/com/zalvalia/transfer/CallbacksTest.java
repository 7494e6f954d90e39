/*
 * Drives TaggedDispatcher objects directly, each built with an integer tag and a target, and
 * checks which callback role each tag plays: turning channel replies into outcomes, passing
 * key-event replies on, registering new instances, failing an image request and shutting down a
 * camera runtime. Each test builds its targets, fires one callback, then reads the targets' public
 * fields, so the assertions rely on those fields being updated before the callback returns.
 */
package com.zalvalia.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import unnamed.AsyncResult;
import unnamed.CameraHandle;
import unnamed.CameraRuntime;
import unnamed.CaptureProcessor;
import unnamed.ChannelCall;
import unnamed.ChannelError;
import unnamed.Failure;
import unnamed.FutureAdapter;
import unnamed.ImageSource;
import unnamed.LazyValue;
import unnamed.Outcome;
import unnamed.OutcomeCallback;
import unnamed.PendingRequest;
import unnamed.ProxyApi;
import unnamed.RequestError;
import unnamed.ResponseHandler;
import unnamed.RotationProvider;
import unnamed.TaggedDispatcher;
import unnamed.UnitValue;
import unnamed.Utils;

/** TaggedDispatcher's library callbacks, run through the stand-ins. */
public class CallbacksTest extends AppTest {

    @Test
    public void repliesReachTheirCallbackAsOutcomes() {
        OutcomeCallback callback = new OutcomeCallback();
        TaggedDispatcher dispatcher = new TaggedDispatcher(18, callback);
        // With tag 18 each reply becomes one outcome. A three-element list becomes a Failure
        // holding a ChannelError with code, message and details taken in that order. An empty list
        // becomes the unit value, and anything else becomes a ChannelError coded "channel-error".
        // Outcomes are read back by index, so each call must append exactly one, in call order, as
        // the final size of 3 confirms.
        dispatcher.onResult(Arrays.asList("bad", "it broke", "details"));
        dispatcher.onResult(new ArrayList());
        dispatcher.onResult("not a list");

        ChannelError failure = (ChannelError) ((Failure) ((Outcome) callback.outcomes.get(0)).value).exception;
        assertEquals(List.of("bad", "it broke", "details"), List.of(failure.code, failure.message, failure.details));
        assertTrue(((Outcome) callback.outcomes.get(1)).value == UnitValue.INSTANCE);
        assertEquals("channel-error", ((ChannelError) ((Failure) ((Outcome) callback.outcomes.get(2)).value).exception).code);
        assertEquals(3, callback.outcomes.size());
    }

    @Test
    public void keyEventRepliesPassHandled() throws Exception {
        final List<Boolean> answers = new ArrayList<>();
        TaggedDispatcher inner = new TaggedDispatcher(0, new ResponseHandler() {
            @Override
            public void onResponse(boolean handled) {
                answers.add(handled);
            }
        });
        // The tag 11 dispatcher reads "handled" from the JSON reply and forwards it to the inner
        // handler. A null reply still produces an answer, false, so the handler hears back either
        // way.
        new TaggedDispatcher(11, inner).onResult(new JSONObject("{\"handled\": true}"));
        new TaggedDispatcher(11, inner).onResult(null);
        assertEquals(List.of(true, false), answers);
    }

    @Test
    public void newInstancesAreRegisteredOncePerIdentifier() {
        ProxyApi api = new ProxyApi();
        ChannelCall first = new ChannelCall("new", null);
        // The first "new" call for identifier 5 replies with a single null, which is the success
        // shape, and stores the instance under 5L.
        new TaggedDispatcher(17, api).onMessage(List.of(5L), first);
        assertEquals(Arrays.asList((Object) null), first.reply);
        assertTrue(api.registrar.instanceManager.instances.containsKey(5L));

        ChannelCall again = new ChannelCall("new", null);
        // A second "new" for the same identifier is refused. The reply is a three-part error list:
        // the exception's simple class name, a message naming the identifier, and details
        // beginning with the cause and stack trace.
        new TaggedDispatcher(17, api).onMessage(List.of(5L), again);
        List reply = (List) again.reply;
        assertEquals("IllegalArgumentException", reply.get(0));
        assertTrue(((String) reply.get(1)).contains("5"));
        assertTrue(((String) reply.get(2)).startsWith("Cause: null, Stacktrace: "));
    }

    @Test
    public void aMissingImageFailsTheCurrentRequest() {
        CaptureProcessor processor = new CaptureProcessor();
        // With no current request, a missing image is dropped and no failure is recorded.
        new TaggedDispatcher(5, processor).onImageAvailable(new ImageSource());
        assertTrue(processor.failures.isEmpty());

        processor.currentRequest = new PendingRequest(4);
        // Once request 4 is pending, the same missing image yields a RequestError with that
        // request id and an exception with code 2.
        new TaggedDispatcher(5, processor).onImageAvailable(new ImageSource());
        RequestError error = (RequestError) processor.failures.get(0);
        assertEquals(4, error.requestId);
        assertEquals(2, error.exception.code);
        assertEquals("Failed to acquire latest image", error.exception.getMessage());
    }

    @Test
    public void shutdownCompletesOnceEveryCameraIsReleased() {
        final RotationProvider provider = new RotationProvider(RuntimeEnvironment.getApplication());
        LazyValue made = new LazyValue(new Supplier() {
            @Override
            public Object get() {
                return provider;
            }
        });
        // Reading the lazy value first means the provider already exists, so shutdown has to reach
        // it. Setting rotation to 1 lets the later check see it reset to -1.
        made.getValue();
        provider.rotation = 1;
        CameraRuntime empty = new CameraRuntime(made, Utils.directExecutor());
        // With no cameras registered, the tag 3 shutdown future is complete at once.
        assertTrue(FutureAdapter.getFuture(new TaggedDispatcher(3, empty)).future.isDone());
        assertEquals(-1, provider.rotation);

        CameraRuntime runtime = new CameraRuntime(new LazyValue(null), Utils.directExecutor());
        CameraHandle front = new CameraHandle();
        runtime.cameraRegistry.cameras.put("front", front);
        runtime.cameraRegistry.cameras.put("back", new CameraHandle());
        // With a direct executor, both releases and the shutdown completion finish before
        // getFuture returns. Afterwards the registry holds no cameras, no releasing cameras and no
        // deinit future, and the pending init has been cancelled.
        AsyncResult shutdown = FutureAdapter.getFuture(new TaggedDispatcher(3, runtime));
        assertTrue(front.released.future.isDone());
        assertTrue(shutdown.future.isDone());
        assertTrue(runtime.cameraRegistry.cameras.isEmpty());
        assertTrue(runtime.cameraRegistry.releasingCameras.isEmpty());
        assertTrue(runtime.cameraRegistry.deinitFuture == null);
        assertTrue(runtime.pendingInit.future.isCancelled());
    }
}
