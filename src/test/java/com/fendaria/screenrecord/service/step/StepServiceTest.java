/*
 * Queues two step updates with StepService.updateStep, runs the service through JobHost and checks
 * the two forms BackendServer receives at affectation/step/set. It checks the shared type and
 * version, the level ids as a JSON array and the error text, then asks the test list for tests
 * waiting for upload to see that the posted steps moved tA1a7c9e there.
 */
package com.fendaria.screenrecord.service.step;

import static com.fendaria.screenrecord.JobHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fendaria.screenrecord.JobHost;
import com.fendaria.screenrecord.TestBackend;
import com.fendaria.screenrecord.models.Test;
import com.fendaria.screenrecord.network.NetworkClient;
import com.fendaria.screenrecord.network.NetworkStores;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/** Steps posted as the JSON the service builds, kept by the stand-in per test. */
@RunWith(RobolectricTestRunner.class)
public class StepServiceTest {

    @org.junit.Test
    public void postsTheStepsOfATest() throws Exception {
        BackendServer server = TestBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        StepService.updateStep(app, "tA1a7c9e", "2", "7", "4", "13", "");
        // Empty level ids are left out of the posted array, so this form carries only level 1, and
        // a non-empty error is sent wrapped as a "content" field.
        StepService.updateStep(app, "tA2b4d6f", "1", "", "", "", "No space left");
        JobHost.run(StepService.class);
        idleUntil(() -> server.posted("affectation/step/set").size() == 2);
        // The two posts may arrive in either order, so each form is matched by its token.
        for (Map<String, String> form : server.posted("affectation/step/set")) {
            assertEquals("3 5.1.30", form.get("type") + " " + form.get("version"));
            if (form.get("token").equals("tA1a7c9e")) {
                assertEquals("[{\"level\":1,\"id\":2},{\"level\":2,\"id\":7},{\"level\":3,\"id\":4},{\"level\":4,\"id\":13}]", form.get("steps"));
                assertEquals("", form.get("error"));
            } else {
                assertEquals("[{\"level\":1,\"id\":1}]", form.get("steps"));
                assertEquals("\"content\":\"No space left\"", form.get("error"));
            }
        }
        List<String> waiting = new ArrayList<>();
        // Filter 2 lists only tests whose last steps are 2, 7, 4 and then 13 or 15, which the
        // first form has just posted.
        for (Test test : NetworkClient.getFendariaApi().create(NetworkStores.class).getTests("usr-alice-4f1c2b", 2, 1).toBlocking().first()) {
            waiting.add(test.getToken());
        }
        assertTrue(waiting.contains("tA1a7c9e"));
    }
}
