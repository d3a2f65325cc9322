package com.evlevan.common.objects;

import java.util.List;

/**
 * A folder of sample banks; its banks are listed under it while it is expanded.
 */
public class FolderBankDesc extends BaseBankDesc {

    public boolean folderExpanded;
    public final List<SoundBankDesc> bankDescs;

    public FolderBankDesc(long itemId, String name, List<SoundBankDesc> bankDescs) {
        super(itemId, name);
        this.bankDescs = bankDescs;
    }
}
