/*
 * Robolectric tests of the expandable sample-bank adapter on a plain recycler view. showBanks
 * creates the adapter with a listener that logs each callback into calls, then sets two folders
 * and two loose banks and idles. Rows are a header, then the folders with their banks inserted
 * beneath them when expanded, then the loose banks. Tests click rows and buttons and compare the
 * log and the row texts. idle advances the main looper by 500 ms, so adapter updates land before
 * rows are read.
 */
package com.evlevan.crossdj;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evlevan.common.objects.BaseBankDesc;
import com.evlevan.common.objects.FolderBankDesc;
import com.evlevan.common.objects.SoundBankDesc;
import com.evlevan.crossdj.adapters.ExpandableSampleBankAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SampleBankTest {

    /**
     * Listener callbacks in call order, such as "add" or "open Solo".
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * The banks differ by type string and trailing number. The tests tie these to which logo and
     * edit buttons appear.
     */
    private final SoundBankDesc drums = new SoundBankDesc(10, "Drums", "essential", 1);
    private final SoundBankDesc fx = new SoundBankDesc(11, "FX", "essential", 2);
    private final SoundBankDesc mine = new SoundBankDesc(20, "Mine", "user", 0);
    private final SoundBankDesc solo = new SoundBankDesc(30, "Solo", "", 0);
    private final SoundBankDesc builtIn = new SoundBankDesc(31, "Built-in", "", 1);
    private ExpandableSampleBankAdapter adapter;
    private RecyclerView list;

    @Before
    public void showBanks() {
        adapter = new ExpandableSampleBankAdapter(new ExpandableSampleBankAdapter.OnClickListener() {
            public void onAddNewBankClick() { calls.add("add"); }
            public void onSoundBankClick(SoundBankDesc bank) { calls.add("open " + bank.name); }
            public void onDeleteBank(BaseBankDesc bank) { calls.add("delete " + bank.name); }
            public void onRenameBank(SoundBankDesc bank) { calls.add("rename " + bank.name); }
            public void onGetMoreSamplesClick() { calls.add("more"); }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // The first folder uses the shared essential id and the second a plain id. The two loose
        // banks follow the folders.
        adapter.setBankLists(Arrays.asList(
                new FolderBankDesc(BaseBankDesc.ESSENTIAL_ID, "Essential", Arrays.asList(drums, fx)),
                new FolderBankDesc(100, "User folder", Arrays.asList(mine))), Arrays.asList(solo, builtIn));
        idle();
    }

    private void idle() {
        // idleFor moves the looper clock forward, so tasks posted with a delay of up to 500 ms
        // also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private View row(int position) {
        // Only bound view holders are found, so the position must currently be laid out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position) {
        // Header, folder and bank rows each use a different text view. The first one present gives
        // the row's text, and null is returned if none is present.
        for (int id : new int[]{R.id.header_label, R.id.bank_folder_name, R.id.sound_bank_name}) {
            TextView view = row(position).findViewById(id);
            if (view != null) {
                return view.getText().toString();
            }
        }
        return null;
    }

    private List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            texts.add(text(i));
        }
        return texts;
    }

    private int visibility(int position, int id) {
        return row(position).findViewById(id).getVisibility();
    }

    @Test
    public void headerAddsANewSet() {
        assertEquals("Add new set", text(0));
        // Clicking the header row calls onAddNewBankClick.
        row(0).performClick();
        assertEquals(Arrays.asList("add"), calls);
    }

    @Test
    public void foldersExpandUnderThemselvesAndCollapse() {
        assertEquals(Arrays.asList("Add new set", "Essential", "User folder", "Solo", "Built-in"), texts());
        // Expanding Essential inserts Drums and FX beneath it and turns its arrow to 90 degrees.
        // Nested banks show the indent view, and loose banks such as Solo do not.
        row(1).performClick();
        idle();
        assertEquals(Arrays.asList("Add new set", "Essential", "Drums", "FX", "User folder", "Solo", "Built-in"), texts());
        assertEquals(90f, row(1).findViewById(R.id.bank_folder_arrow).getRotation(), 0.1);
        assertEquals(View.VISIBLE, visibility(2, R.id.sub_soundbank_tabulation));
        assertEquals(View.GONE, visibility(5, R.id.sub_soundbank_tabulation));

        // After the first expansion, User folder sits at row 4. Opening it adds Mine and leaves
        // Essential open. Collapsing Essential then removes only its own banks and turns its arrow
        // back to 0.
        row(4).performClick();
        idle();
        assertEquals(Arrays.asList("Add new set", "Essential", "Drums", "FX", "User folder", "Mine", "Solo", "Built-in"),
                texts());
        row(1).performClick();
        idle();
        assertEquals(Arrays.asList("Add new set", "Essential", "User folder", "Mine", "Solo", "Built-in"), texts());
        assertEquals(0f, row(1).findViewById(R.id.bank_folder_arrow).getRotation(), 0.1);
    }

    @Test
    public void bankClickOpensItAndTypesShowTheLogo() {
        // While both folders are collapsed, row 3 is Solo.
        row(3).performClick();
        assertEquals(Arrays.asList("open Solo"), calls);
        // Solo and Built-in share an empty type and differ only in their trailing number; Solo's
        // logo is invisible and Built-in's is visible.
        assertEquals(View.INVISIBLE, visibility(3, R.id.mv_logo));
        assertEquals(View.VISIBLE, visibility(4, R.id.mv_logo));
    }

    @Test
    public void editModeShowsAllowedButtons() {
        row(1).performClick();
        idle();
        adapter.setEdited(true);
        idle();
        // rows: header, Essential, Drums (1), FX (2), User folder, Solo (0), Built-in (1)
        assertEquals(View.GONE, visibility(1, R.id.bank_folder_delete));
        // In edit mode the essential folder gets no delete button and the user folder gets one.
        assertEquals(View.VISIBLE, visibility(4, R.id.bank_folder_delete));
        // Bank buttons depend on the bank: Drums has no delete, FX has delete but no rename, and
        // Solo has rename.
        assertEquals(View.GONE, visibility(2, R.id.sound_bank_delete));
        assertEquals(View.VISIBLE, visibility(3, R.id.sound_bank_delete));
        assertEquals(View.GONE, visibility(3, R.id.sound_bank_rename));
        assertEquals(View.VISIBLE, visibility(5, R.id.sound_bank_rename));
        // Each button calls the listener with its own row's bank, logged in click order.
        row(5).findViewById(R.id.sound_bank_rename).performClick();
        row(3).findViewById(R.id.sound_bank_delete).performClick();
        row(4).findViewById(R.id.bank_folder_delete).performClick();
        assertEquals(Arrays.asList("rename Solo", "delete FX", "delete User folder"), calls);

        // Leaving edit mode hides all three kinds of buttons again.
        adapter.setEdited(false);
        idle();
        assertEquals(View.GONE, visibility(4, R.id.bank_folder_delete));
        assertEquals(View.GONE, visibility(5, R.id.sound_bank_delete));
        assertEquals(View.GONE, visibility(5, R.id.sound_bank_rename));
    }
}
