/*
 * Shows sample banks as one flat, expandable list. Position 0 is always an add-new-set header row,
 * and every later position maps to currentItems at index position minus 1. currentItems starts as
 * the folders followed by the root sound banks. Clicking a folder splices its banks into the list
 * right after it, or removes them, and tells RecyclerView the exact range that changed. Add, bank,
 * delete and rename clicks go to the OnClickListener with the affected descriptor, while an
 * edit-mode flag decides which delete and rename buttons each row shows.
 */
package com.evlevan.crossdj.adapters;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import com.evlevan.common.objects.BaseBankDesc;
import com.evlevan.common.objects.FolderBankDesc;
import com.evlevan.common.objects.SoundBankDesc;
import com.evlevan.crossdj.R;

import java.util.ArrayList;
import java.util.List;

public final class ExpandableSampleBankAdapter extends RecyclerView.Adapter {

    /**
     * These are callbacks for user actions. The adapter passes the clicked descriptor through and
     * does not alter its own list for add, delete or rename.
     */
    public interface OnClickListener {
        void onAddNewBankClick();

        void onSoundBankClick(SoundBankDesc bankDesc);

        void onDeleteBank(BaseBankDesc bankDesc);

        void onRenameBank(SoundBankDesc bankDesc);

        void onGetMoreSamplesClick();
    }

    // ---------------------------------------------------------------------------------------------------------------

    private boolean isInEditMode;
    private final OnClickListener onClickListener;
    /**
     * Holds the visible rows without the header: the folders and root banks from setBankLists,
     * plus the banks of any folder expanded since. Its order must match adapter positions minus 1.
     */
    private final List<BaseBankDesc> currentItems;

    // ---------------------------------------------------------------------------------------------------------------

    private static final long ADD_NEW_BANK_ID = -1;
    private static final long GET_MORE_SAMPLES_ID = -2;

    // ---------------------------------------------------------------------------------------------------------------

    public ExpandableSampleBankAdapter(@NonNull OnClickListener onClickListener) {
        currentItems = new ArrayList<>();
        this.onClickListener = onClickListener;
        // Stable IDs require each itemId to be unique across all rows, including the header's -1.
        setHasStableIds(true);

    }

    // ---------------------------------------------------------------------------------------------------------------

    @Override
    public long getItemId(int position) {
        // 0 is the "Add new bank" Item
        if (position == 0) {
            return ADD_NEW_BANK_ID;
        }
        // subtract 1 to compensate for "Add new bank" Item
        return currentItems.get(position - 1).itemId;
    }

    // ---------------------------------------------------------------------------------------------------------------

    public void setBankLists(List<FolderBankDesc> folderBankDescs, List<SoundBankDesc> root) {
        // Only folders and root banks are added here; a folder's banks enter the list later,
        // through that folder row's click handler.
        currentItems.clear();
        currentItems.addAll(folderBankDescs);
        currentItems.addAll(root);
        // This is a full refresh, since the old and new lists are not compared.
        notifyDataSetChanged();
    }

    // ---------------------------------------------------------------------------------------------------------------

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // View types are resource IDs; R.id.media_content, which getItemViewType returns for sound
        // banks, falls to the last branch.
        if (viewType == R.id.media_header) {
            final View view = inflater.inflate(R.layout.header_sample_bank, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == R.id.media_folder) {
            final View view = inflater.inflate(R.layout.row_bank_folder, parent, false);
            return new FolderViewHolder(view);
        } else {
            final View view = inflater.inflate(R.layout.row_sound_bank, parent, false);
            return new SoundBankViewHolder(view);
        }
    }

    // ---------------------------------------------------------------------------------------------------------------

    @Override
    public int getItemViewType(int position) {
        // we always have a first header item, so we subtract 1 from the position to get the item
        if (position < 1) {
            return R.id.media_header;
        }

        BaseBankDesc bankDesc = currentItems.get(position - 1);

        // Anything in the list that isn't a SoundBankDesc is rendered as a folder, and
        // onBindViewHolder relies on this when it casts to FolderBankDesc.
        if (bankDesc instanceof SoundBankDesc) {
            return R.id.media_content;
        } else {
            return R.id.media_folder;
        }
    }

    // ---------------------------------------------------------------------------------------------------------------

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position, so the casts below match the holder that was
        // created for that same type.
        final int itemViewType = getItemViewType(position);

        if (itemViewType == R.id.media_header) {
            final HeaderViewHolder viewHolder = (HeaderViewHolder) holder;

            viewHolder.itemView.setBackgroundResource(R.drawable.bg_folder_pack);
            viewHolder.label.setText(R.string.add_new_set);
            viewHolder.icon.setImageResource(R.drawable.picto_new_bank);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickListener.onAddNewBankClick();
                }
            });
            return;
        }

        // From here on, the position is shifted by the header; for example, adapter position 3
        // reads currentItems index 2.
        final int itemAdapterPosition = position - 1;
        // Elevations are given in dp and multiplied by density to get pixels; for example, 4dp at
        // a density of 2.0 becomes 8px.
        final float density = holder.itemView.getResources().getDisplayMetrics().density;

        if (itemViewType == R.id.media_content) {
            final SoundBankDesc soundBankDesc = (SoundBankDesc) currentItems.get(itemAdapterPosition);
            final SoundBankViewHolder viewHolder = (SoundBankViewHolder) holder;

            // A bank with no parent sits at the top level and is styled like a folder. A bank with
            // a parent is a child of an expanded folder, so it gets the indent space, a flat
            // background and a lower elevation than the folder above it.
            if (TextUtils.isEmpty(soundBankDesc.parentId)) {
                viewHolder.bankTabulation.setVisibility(View.GONE);
                viewHolder.itemView.setBackgroundResource(R.drawable.bg_folder_pack);

                ViewCompat.setElevation(viewHolder.itemView, 4f * density);
            } else {
                viewHolder.bankTabulation.setVisibility(View.VISIBLE);
                viewHolder.itemView.setBackgroundColor(0xFF333333);
                ViewCompat.setElevation(viewHolder.itemView, 2f * density);
            }

            viewHolder.bankName.setText(soundBankDesc.name);
            // INVISIBLE rather than GONE keeps the logo's space in the layout when bankType is 0.
            viewHolder.mvBankLogo.setVisibility(soundBankDesc.bankType == 0 ? View.INVISIBLE : View.VISIBLE);

            // Listeners are replaced on every bind, so a recycled holder always reports the
            // descriptor it currently shows.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickListener.onSoundBankClick(soundBankDesc);
                }
            });

            viewHolder.bankDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickListener.onDeleteBank(soundBankDesc);
                }
            });

            viewHolder.bankRename.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickListener.onRenameBank(soundBankDesc);
                }
            });

            // Both buttons get an explicit visibility in every branch because holders are
            // recycled. In edit mode, bankType 1 shows neither button, bankType 0 shows delete and
            // rename, and any other type shows delete only.
            if (isInEditMode) {
                if (soundBankDesc.bankType != 1) {
                    viewHolder.bankDelete.setVisibility(View.VISIBLE);

                    if (soundBankDesc.bankType == 0) {
                        viewHolder.bankRename.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.bankRename.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.bankDelete.setVisibility(View.GONE);
                    viewHolder.bankRename.setVisibility(View.GONE);
                }
            } else {
                viewHolder.bankDelete.setVisibility(View.GONE);
                viewHolder.bankRename.setVisibility(View.GONE);
            }
            return;
        }

        // itemViewType == R.id.media_folder

        final FolderBankDesc folderBankDesc = (FolderBankDesc) currentItems.get(itemAdapterPosition);
        final FolderViewHolder viewHolder = (FolderViewHolder) holder;

        viewHolder.folderName.setText(folderBankDesc.name);

        // draw 4dp drop shadow
        ViewCompat.setElevation(viewHolder.itemView, 4f * density);
        // The arrow angle and selection state are set directly from folderExpanded, so a recycled
        // row matches the folder's state; the click handler animates to the same angles.
        viewHolder.folderArrow.setRotation(folderBankDesc.folderExpanded ? 90f : 0f);
        viewHolder.folderName.setSelected(folderBankDesc.folderExpanded);

        viewHolder.folderDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener.onDeleteBank(folderBankDesc);
            }
        });

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, not taken from the bind, because expanding
                // or collapsing other folders shifts rows without rebinding this one.
                final int itemPosition = holder.getAdapterPosition();

                if (folderBankDesc.folderExpanded) {
                    folderBankDesc.folderExpanded = false;
                    viewHolder.folderArrow.animate().rotation(0f).setDuration(200).start();

                    // The folder's banks are expected right after it in the list, which is where
                    // expanding put them. For example, a folder at adapter position 3 with 4 banks
                    // removes rows 4 to 7.
                    currentItems.removeAll(folderBankDesc.bankDescs);
                    notifyItemRangeRemoved(itemPosition + 1, folderBankDesc.bankDescs.size());
                } else {
                    viewHolder.folderArrow.animate().rotation(90f).setDuration(200).start();
                    folderBankDesc.folderExpanded = true;

                    // this is the BANK position without the 'header' item
                    final int bankPosition = (itemPosition - 1);
                    // The banks go in at list index bankPosition + 1, which is adapter position
                    // itemPosition + 1. For example, a folder at adapter position 3 is list index
                    // 2, so its banks start at index 3, and rows 4 onward are reported as
                    // inserted.
                    currentItems.addAll(bankPosition + 1, folderBankDesc.bankDescs);
                    notifyItemRangeInserted(itemPosition + 1, folderBankDesc.bankDescs.size());
                }
            }
        });

        if (isInEditMode) {
            // Folders with ESSENTIAL_ID, FREE_ID or USER_ID never show a delete button, even in
            // edit mode.
            if (folderBankDesc.itemId == BaseBankDesc.ESSENTIAL_ID || folderBankDesc.itemId == BaseBankDesc.FREE_ID
                    || folderBankDesc.itemId == BaseBankDesc.USER_ID) {
                viewHolder.folderDelete.setVisibility(View.GONE);
            } else {
                viewHolder.folderDelete.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.folderDelete.setVisibility(View.GONE);
        }
    }


    // ---------------------------------------------------------------------------------------------------------------

    @Override
    public int getItemCount() {
        // add 1 for the header item
        return currentItems.size() + 1;
    }

    // ---------------------------------------------------------------------------------------------------------------

    public void setEdited(boolean edited) {
        // Returning early skips a full rebind when the mode doesn't change.
        if (isInEditMode == edited) {
            return;
        }

        isInEditMode = edited;
        // Every row's button visibility depends on the mode, so all rows are rebound.
        notifyDataSetChanged();
    }

    // ---------------------------------------------------------------------------------------------------------------

    private static final class HeaderViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView label;

        HeaderViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.header_icon);
            label = itemView.findViewById(R.id.header_label);
        }
    }

    /**
     * Holds a folder row's views; folderArrow is rotated to 90 degrees while the folder is
     * expanded and to 0 while it is collapsed.
     */
    private static final class FolderViewHolder extends RecyclerView.ViewHolder {
        ImageView folderArrow;
        TextView folderName;
        ImageView folderDelete;

        public FolderViewHolder(View itemView) {
            super(itemView);
            folderName = itemView.findViewById(R.id.bank_folder_name);
            folderArrow = itemView.findViewById(R.id.bank_folder_arrow);
            folderDelete = itemView.findViewById(R.id.bank_folder_delete);
        }
    }

    /**
     * Holds a sound bank row's views; bankTabulation is the indent space, shown only for banks
     * inside a folder.
     */
    private static final class SoundBankViewHolder extends RecyclerView.ViewHolder {
        TextView bankName;
        ImageView mvBankLogo;
        ImageView bankDelete;
        ImageView bankRename;
        Space bankTabulation;

        public SoundBankViewHolder(View itemView) {
            super(itemView);
            bankName = itemView.findViewById(R.id.sound_bank_name);
            mvBankLogo = itemView.findViewById(R.id.mv_logo);
            bankDelete = itemView.findViewById(R.id.sound_bank_delete);
            bankTabulation = itemView.findViewById(R.id.sub_soundbank_tabulation);
            bankRename = itemView.findViewById(R.id.sound_bank_rename);
        }
    }
}
