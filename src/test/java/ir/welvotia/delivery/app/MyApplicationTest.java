/*
 * Checks that crash reports carry the driver's codes, both the ones already stored when the app
 * starts and the ones a fresh login replaces them with. Each test seeds the codes through
 * DriverApp, may run the splash login against the test backend, then raises a handled exception,
 * runs the report sender service by hand and reads the custom data that the crash endpoint
 * received.
 */
package ir.welvotia.delivery.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Bundle;

import ir.welvotia.delivery.TestBackend;
import ir.welvotia.delivery.iranpeyk.R;
import ir.welvotia.delivery.views.activity.SplashActivity;

import okhttp3.mockwebserver.RecordedRequest;

import org.acra.ACRA;
import org.acra.sender.JobSenderService;
import org.acra.sender.LegacySenderService;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplicationTest.DriverApp.class)
public class MyApplicationTest {
    /** The app as it starts for a driver who logged in before: the codes are in the preferences (Preferences' file). */
    public static class DriverApp extends MyApplication {
        @Override
        public void onCreate() {
            // The codes are committed before super.onCreate, so they are already in the
            // preferences file while the application starts; 7001, 501 and 1001 are the values the
            // first test expects back.
            getSharedPreferences(getString(R.string.app_name), 0).edit().putInt("smartCode", 7001).putInt("carCode", 501)
                    .putInt("userCode", 1001).commit();
            super.onCreate();
        }
    }

    @Rule
    public TestBackend backend = new TestBackend();

    /** Reports a caught crash the way the app reports an uncaught one, and returns what the endpoint got. */
    JSONObject crash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The crash endpoint is registered before the exception, so the sender's post gets a 200
        // with body OK instead of the backend's default 404.
        backend.reply("POST /api/webservice.asmx/CrashReport", "OK");
        ACRA.getErrorReporter().handleSilentException(new IllegalStateException("boom"));
        // ACRA hands the stored report to its sender job (another process on a phone): run it here
        JobInfo job = null;
        // Keeps the last pending job whose service is JobSenderService; if there is none, job
        // stays null and reading its extras below throws.
        for (JobInfo pending : app.getSystemService(JobScheduler.class).getAllPendingJobs()) {
            job = pending.getService().getClassName().equals(JobSenderService.class.getName()) ? pending : job;
        }
        // The job's extras are copied into an intent for LegacySenderService, which is created and
        // started directly, so the report is sent inside the test.
        Robolectric.buildService(LegacySenderService.class, new Intent().putExtras(new Bundle(job.getExtras())))
                .create().startCommand(0, 1);
        RecordedRequest report = backend.take("POST /api/webservice.asmx/CrashReport");
        // The report reaches this backend yet names crash-reports.example as its host, which pins
        // the address the reporter targets.
        assertEquals("crash-reports.example:8081", report.getHeader("Host"));
        JSONObject body = new JSONObject(report.getBody().readUtf8());
        assertTrue(body.getString("STACK_TRACE").contains("boom"));
        // Only CUSTOM_DATA is returned; the stack trace check above makes sure the report belongs
        // to this exception.
        return body.getJSONObject("CUSTOM_DATA");
    }

    @Test
    public void crashIsPostedWithTheDriversCodes() throws Exception {
        JSONObject codes = crash();
        assertEquals("7001", codes.getString("SmartCode"));
        assertEquals("501", codes.getString("CarCode"));
        // TaxiCode carries the value stored under userCode, and every code comes back as a string.
        assertEquals("1001", codes.getString("TaxiCode"));
    }

    @Test
    public void codesFollowTheLogin() throws Exception {
        // check-user hands out 1002, 502 and 7002, all different from DriverApp's seeded codes, so
        // a stale code fails the assertions below.
        backend.reply("GET /driver/public/check-app", "{status:true,result:{isUpdateAvailable:false,gpsPeriod:15,blackListApp:[]}}")
                .reply("GET /driver/public/check-user", "{status:true,result:{isRegister:true,isUserCorrect:true,isActive:false,"
                        + "token:'t0k',driverCode:1002,carCode:502,smartCode:7002}}")
                .reply("PUT /driver/private/systemIO", "{status:true,result:{}}")
                .reply("POST /driver/private/check-status", "{status:true,result:{}}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(SplashActivity.class).setup();
        backend.take("GET /driver/public/check-user");
        // By the time systemIO is requested, the looper has handled the check-user reply, so the
        // new codes are in place before the crash is reported.
        backend.take("PUT /driver/private/systemIO");
        JSONObject codes = crash();
        assertEquals("7002", codes.getString("SmartCode"));
        assertEquals("502", codes.getString("CarCode"));
        assertEquals("1002", codes.getString("TaxiCode"));
    }
}
