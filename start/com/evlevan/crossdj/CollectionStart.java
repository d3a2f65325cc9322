package com.evlevan.crossdj;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The start command's host (README): Android can't run here, so Robolectric hosts the app. It starts
 * what a device starts with the app (its PicassoProvider, and the media library with a few tracks),
 * launches the manifest's launcher activity, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionStart {

    /** title, artist, artist id, album, album id (null: none), duration in ms. */
    public static final Object[][] TRACKS = {
            {"Night Drive", "Aurora Lane", 1, "Midnight", 10, 241000},
            {"City Lights", "Aurora Lane", 1, "Midnight", 10, 198000},
            {"Sunrise", "Aurora Lane", 1, "Dawn", 11, 305000},
            {"Bassline", "Deep Current", 2, null, null, 222000},
            {"Loose Cut", "Tape Loop", 3, "Reels", 30, 187000},
            {"Rewind", "Tape Loop", 3, "Reels", 30, 176000},
    };

    /**
     * Starts the providers a device would, the media library holding the given tracks.
     */
    public static void startProviders(Object[][] tracks) {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.evlevan.crossdj.com.squareup.picasso");
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        String[] columns = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ARTIST_ID,
                MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DURATION};
        for (Object[] track : tracks) {
            ContentValues values = new ContentValues();
            for (int i = 0; i < columns.length; i++) {
                if (track[i] != null) {
                    values.put(columns[i], track[i].toString());
                }
            }
            RuntimeEnvironment.getApplication().getContentResolver()
                    .insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    /**
     * Runs the main thread's work until done says so: loaders answer from other threads.
     */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Launches the launcher activity as Android does, from the package's launch intent.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<T> launcher = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(launcher, intent).setup();
    }

    @Test
    public void start() throws Exception {
        startProviders(TRACKS);
        AppCompatActivity activity = CollectionStart.<AppCompatActivity>launch().get();
        final RecyclerView list = activity.findViewById(R.id.recycler_view);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() > 0;
            }
        });
        System.out.println("== " + activity.getSupportActionBar().getTitle());
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.title);
            TextView subtitle = list.getChildAt(i).findViewById(R.id.subtitle);
            System.out.println(title.getText() + " | " + subtitle.getText());
        }
    }
}
