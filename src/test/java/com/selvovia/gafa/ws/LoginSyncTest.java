/*
 * Drives LoginActivity under Robolectric against StubServer and checks what each log-in leaves
 * behind: the screen reached, the refusal message shown and the rows stored. Fresh activities come
 * from launcher or from GafaTestCase's open, and credentials go in through typeAndLogIn. The
 * refusal helper reads the "message" argument of the fragment tagged "dialog". Rows are counted
 * through the store singletons, with the application as the Context, either per user or over all
 * users.
 */
package com.selvovia.gafa.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.GafaTestCase;
import com.selvovia.gafa.R;
import com.selvovia.gafa.model.User;
import com.selvovia.gafa.store.ActStore;
import com.selvovia.gafa.store.EntryActStore;
import com.selvovia.gafa.store.EntryStore;
import com.selvovia.gafa.store.ParkPhotoStore;
import com.selvovia.gafa.store.ParkStore;
import com.selvovia.gafa.store.RecipeStore;
import com.selvovia.gafa.store.TeamStore;
import com.selvovia.gafa.store.UserStore;
import com.selvovia.gafa.ui.activity.HomeActivity;
import com.selvovia.gafa.ui.activity.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Logging in from the login screen against the stand-in.
 */
public class LoginSyncTest extends GafaTestCase {

    private static Context ctx() {
        return GAFAApplication.instance();
    }

    /** Types the credentials, stays on the login screen and returns the message of the dialog shown. */
    private static String refusal(LoginActivity login, String email, String password) {
        // A null Intent from typeAndLogIn means no next screen was started. If no fragment carries
        // the tag, the chained getArguments call throws NullPointerException, so a missing dialog
        // also fails the test.
        assertNull(typeAndLogIn(login, email, password));
        return ((DialogFragment) login.getSupportFragmentManager().findFragmentByTag("dialog")).getArguments()
                .getString("message");
    }

    /**
     * setup() takes the activity through create, start and resume, so its views can be typed into.
     * Each call builds a new activity, so neither text nor a dialog carries over from one attempt
     * to the next.
     */
    private static LoginActivity launcher() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Log in: good credentials reach Home with the user, promotion, activities, parks, entries, teams and recipes stored. */
    @Test
    public void logInStoresTheAccount() {
        // logIn comes from GafaTestCase and returns the stored user. The 30 photos are the 10
        // parks with 3 photos each, which RefreshSyncTest.refreshParks checks park by park.
        User user = logIn(EMAIL);
        assertEquals(EMAIL, user.getEmail());
        assertEquals("Uma One", user.getFullName());
        assertEquals("Spring Into Parks", user.getPromotion().getPromotionName());
        assertEquals(10L, (long) ActStore.instance().countByUser(ctx(), user));
        assertEquals(10L, (long) ParkStore.instance().countByUser(ctx(), user));
        assertEquals(30L, (long) ParkPhotoStore.instance().countByUser(ctx(), user));
        assertEquals(41L, (long) EntryStore.instance().countByUser(ctx(), user));
        assertTrue(EntryActStore.instance().countByUser(ctx(), user) > 0);
        assertEquals(3L, (long) TeamStore.instance().countByUser(ctx(), user));
        assertEquals(32L, (long) RecipeStore.instance().countByUser(ctx(), user));
    }

    /** Log in refused by the service: 401, 403 and 409 each show their dialog and store nothing. */
    @Test
    public void refusedLogInsShowTheirDialog() {
        // Following StubServer's authenticate, the wrong password gives 401, the no.mobile account
        // 403 and the no.password account 409. Each status must reach the user as its own message.
        assertEquals("Your email and password could not be verified.  Double check that you entered them correctly.",
                refusal(launcher(), EMAIL, "wrong"));
        assertEquals("Your organization does not allow mobile connectivity at this time.",
                refusal(launcher(), "no.mobile@mail.example", PASSWORD));
        assertEquals("You haven't created a mobile password. Please log into the website and add it in your Profile.",
                refusal(launcher(), "no.password@mail.example", PASSWORD));
        assertEquals(0L, (long) UserStore.instance().count(ctx()));
    }

    /** Log in: a screen turned after a refused log-in, or while one runs, still leads on. */
    @Test
    public void turningTheScreenKeepsTheLogIn() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        refusal(controller.get(), EMAIL, "wrong");
        controller.recreate();
        waitFor(() -> true);
        LoginActivity login = controller.get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_button).getVisibility());

        // The click's AsyncTask is added to this list instead of being run. This keeps the log-in
        // pending until after the rotation below.
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ((EditText) login.findViewById(R.id.login_email)).setText(EMAIL);
        ((EditText) login.findViewById(R.id.login_password)).setText(PASSWORD);
        login.findViewById(R.id.login_button).performClick();
        ShadowPausedAsyncTask.overrideExecutor(null);
        Configuration turned = new Configuration(login.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // After the change, controller.get() may return a new LoginActivity, while the held task
        // still comes from the click on the old one.
        controller.configurationChange(turned);
        // The held task runs on a real thread, so its result arrives after the rotation. If the
        // click started no task, held.get(0) throws IndexOutOfBoundsException.
        new Thread(held.get(0)).start();
        waitFor(() -> controller.get().isFinishing());
        assertEquals(EMAIL, GAFAApplication.instance().getCurrentUser().getEmail());
    }

    /** Add account: the account already on the device is refused; another one is added without teams or recipes. */
    @Test
    public void addAccount() {
        logIn(EMAIL);
        // The ADD_ACCOUNT extra opens the add-account mode. The same Intent serves both attempts,
        // each through a new activity built by open.
        Intent add = new Intent(ctx(), LoginActivity.class).putExtra("ADD_ACCOUNT", true);
        assertEquals("The email address " + EMAIL + " has already been added to this device.",
                refusal(open(LoginActivity.class, add), EMAIL, PASSWORD));
        assertEquals(1L, (long) UserStore.instance().count(ctx()));

        Intent next = typeAndLogIn(open(LoginActivity.class, add), SSO_EMAIL, PASSWORD);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        User sso = GAFAApplication.instance().getCurrentUser();
        assertEquals(SSO_EMAIL, sso.getEmail());
        assertEquals("Trail Miles", sso.getPromotion().getPromotionName());
        assertEquals(41L, (long) EntryStore.instance().countByUser(ctx(), sso));
        assertEquals(0L, (long) TeamStore.instance().countByUser(ctx(), sso));
        assertEquals(0L, (long) RecipeStore.instance().countByUser(ctx(), sso));
        assertEquals(2L, (long) UserStore.instance().count(ctx()));
    }
}
