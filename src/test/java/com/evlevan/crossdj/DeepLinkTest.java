/*
 * Robolectric tests of the sign-in deep link. A screen starts sign-in from its toolbar, and the
 * session remembers which screen asked. A crossdj link delivered to CrossDeepLinkActivity is then
 * routed back to that screen and is not routed a second time. followLink checks that the link
 * resolves to the deep-link screen and that this screen finishes at once. signInComesBackTo runs
 * the whole round trip for a given screen and its expected id.
 */
package com.evlevan.crossdj;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

import com.evlevan.common.djmix.DjMixSession;
import com.evlevan.crossdj.app.CrossDeepLinkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    /**
     * The link that the browser returns after sign-in.
     */
    private static final Uri LINK = Uri.parse("crossdj://signin?code=42");

    /** Delivers the link as the browser does; returns the deep-link screen. */
    private static Activity followLink() {
        Intent link = new Intent(Intent.ACTION_VIEW, LINK).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving through the package manager checks that a browsable view of this link reaches
        // the deep-link screen.
        assertEquals(CrossDeepLinkActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        Activity deepLink = Robolectric.buildActivity(CrossDeepLinkActivity.class, link).create().get();
        assertTrue(deepLink.isFinishing());
        return deepLink;
    }

    /** Signs in from the screen, follows the link back, then delivers it again. */
    private static <T extends AppCompatActivity> void signInComesBackTo(Class<T> screen, int activityId) {
        // An empty track set is enough, since the screens only need to set up.
        CollectionStart.startProviders(new Object[0][]);
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        CollectionTest.bar(controller.get()).getMenu().performIdentifierAction(R.id.action_sign_in, 0);
        Intent browser = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(controller.get().getString(R.string.remote_media_sign_in_url), browser.getDataString());
        // The session stores the requesting screen as an id: 0 for the collection and 1 for share.
        assertEquals(activityId, DjMixSession.getInstance().remoteMedia().handleUrlFromActivityId);

        Intent routed = shadowOf(followLink()).getNextStartedActivity();
        assertEquals(screen.getName(), routed.getComponent().getClassName());
        assertEquals(LINK, routed.getData());
        // The mask checks that the routed intent brings the existing screen to the front instead
        // of stacking a new one.
        int flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT;
        assertEquals(flags, routed.getFlags() & flags);
        // The id is cleared once the link is routed, so a second delivery starts nothing.
        assertEquals(-1, DjMixSession.getInstance().remoteMedia().handleUrlFromActivityId);
        // Delivering the routed intent as a new intent hands the link to the session.
        controller.newIntent(routed);
        assertEquals(LINK, DjMixSession.getInstance().remoteMedia().getSignInLink());

        assertNull(shadowOf(followLink()).getNextStartedActivity());
    }

    @Test
    public void signInFromTheCollectionComesBackToIt() {
        signInComesBackTo(CollectionActivity.class, 0);
    }

    @Test
    public void signInFromShareComesBackToIt() {
        signInComesBackTo(ShareActivity.class, 1);
    }

    @Test
    public void linkWithoutSessionStartsNothing() throws Exception {
        // Clears the session singleton by reflection. A link that arrives with no session must
        // then start nothing.
        Field session = DjMixSession.class.getDeclaredField("sInstance");
        session.setAccessible(true);
        session.set(null, null);
        assertNull(shadowOf(followLink()).getNextStartedActivity());
    }
}
