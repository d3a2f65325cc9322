package com.evlevan.common.objects;

/**
 * A sample bank or a folder of banks, as the bank list shows it. itemId is unique in that list.
 */
public class BaseBankDesc {

    /** The folders every user has; they can't be deleted. */
    public static final long ESSENTIAL_ID = 1;
    public static final long FREE_ID = 2;
    public static final long USER_ID = 3;

    public final long itemId;
    public String name;

    public BaseBankDesc(long itemId, String name) {
        this.itemId = itemId;
        this.name = name;
    }
}
