package org.valdelio.cmar_android.src.utils;

import com.google.android.gms.tagmanager.ContainerHolder;

/**
 * Keeps the Tag Manager container holder that the splash loads, for the whole process.
 */
public class ContainerHolderSingleton {
    private static ContainerHolder containerHolder;

    public static void setContainerHolder(ContainerHolder holder) {
        containerHolder = holder;
    }
}
