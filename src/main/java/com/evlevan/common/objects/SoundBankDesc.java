package com.evlevan.common.objects;

/**
 * A sample bank. parentId names its folder, empty for a top-level bank. bankType 0 is a bank the
 * user made, 1 a built-in one; other types come from packs.
 */
public class SoundBankDesc extends BaseBankDesc {

    public final String parentId;
    public final int bankType;

    public SoundBankDesc(long itemId, String name, String parentId, int bankType) {
        super(itemId, name);
        this.parentId = parentId;
        this.bankType = bankType;
    }
}
