package com.privatro.tekken3;

import android.content.Intent;
import android.widget.TextView;

import com.privatro.tekken3.server.gcm.ServiceGCM;
import com.privatro.tekken3.stubs.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() {
        TestSupport.resetConfig();
    }

    @Test
    public void startUpShowsToolbarNameAndButtons() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(activity.getString(R.string.app_name),
                ((TextView) activity.findViewById(R.id.txtAppName)).getText().toString());
        assertNotNull(activity.findViewById(R.id.toolbar));
        assertNotNull(activity.findViewById(R.id.btnPlay));
    }

    @Test
    public void startUpOnlineStartsPushRegistration() throws Exception {
        StubServer server = TestSupport.startServer(new File("target"));
        try {
            final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedService() != null, 5000);
            Intent service = shadowOf(activity).getNextStartedService();
            assertEquals(ServiceGCM.class.getName(), service.getComponent().getClassName());
        } finally {
            server.stop();
        }
    }
}
