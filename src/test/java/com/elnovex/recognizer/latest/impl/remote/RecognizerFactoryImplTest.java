/*
 * Wires a RecognitionEngineService into Robolectric's package manager and bind machinery. It then
 * checks that RecognizerFactoryImpl binds to that service on initialize, and that the factory's
 * SimpleRecognizer returns the engine's text, segments and input ranges. The recognizer must also
 * be reusable after clear and is released with dispose.
 */
package com.elnovex.recognizer.latest.impl.remote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.Signature;
import android.os.Looper;

import com.elnovex.recognizer.latest.Result;
import com.elnovex.recognizer.latest.SimpleRecognizer;
import com.elnovex.recognizer.latest.helper.FloatArrayStroke;
import com.elnovex.stub.recognizer.RecognitionEngineService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class RecognizerFactoryImplTest {
    @Test
    public void strokesAreRecognisedByTheEngineServiceTheFactoryBindsTo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the engine app is installed: its service answers the action, and it is signed with the app's own key
        ComponentName component = new ComponentName(app, RecognitionEngineService.class);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] { new Signature("3082") };
        // The service and its intent filter are registered so the action resolves to this
        // component.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForService(component,
                new IntentFilter("elnovex.intent.action.GET_RECOGNIZER"));
        Intent intent = new Intent("elnovex.intent.action.GET_RECOGNIZER").setComponent(component);
        RecognitionEngineService engine = Robolectric.buildService(RecognitionEngineService.class).create().get();
        // The binder from the service's own onBind is handed back for any bindService call with
        // this intent, so the factory talks to the in-process engine.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, engine.onBind(intent));

        RecognizerFactoryImpl factory = (RecognizerFactoryImpl) RecognizerFactoryImpl.getInstance();
        factory.initialize(app);
        // Robolectric posts service connection callbacks to the main looper, so the looper is
        // idled before the factory creates a recognizer.
        shadowOf(Looper.getMainLooper()).idle();
        SimpleRecognizer recognizer = factory.createSimpleRecognizer();
        recognizer.addStroke(new FloatArrayStroke(new float[] { 10, 50, 60, 52, 110, 51 }));
        recognizer.addStroke(new FloatArrayStroke(new float[] { 60, 10, 61, 60, 59, 110 }));
        Result result = recognizer.getResult();

        // The first stroke runs nearly flat from x 10 to 110 and the second nearly upright from y
        // 10 to 110. They are expected back as 一 and 丨, in that order.
        assertEquals("一丨", result.getText());
        assertEquals("丨", result.getSegments()[1][0]);
        // The second segment's first range has start 1 and top 2, around index 1 of the second
        // stroke.
        assertEquals(1, result.getInputRanges()[1].getStart(0));
        assertEquals(2, result.getInputRanges()[1].getTop(0));
        recognizer.clear();
        // After clear, only this short dot stroke is in the recognizer, and the text holds just
        // its result.
        recognizer.addStroke(new FloatArrayStroke(new float[] { 30, 30, 32, 31 }));
        assertEquals("丶", recognizer.getResult().getText());
        recognizer.dispose();
    }
}
