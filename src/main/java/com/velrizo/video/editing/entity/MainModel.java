/*
 * Describes a tab item by two drawable resource ids, one for each selection state, and supplies
 * two fixed lists of three items each. The static getModel1 and getModel2 forward to the single
 * Companion instance, which builds a new ArrayList on every call, so one caller can change its
 * list without affecting another.
 */
package com.velrizo.video.editing.entity;

import com.velrizo.video.editing.R;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;

public final class MainModel {

    /**
     * Created once here with a null marker, through the public constructor that forwards to the
     * private one.
     */
    public static final Companion Companion = new Companion(null);

    public static final ArrayList<MainModel> getModel1() {
        return Companion.getModel1();
    }

    private final int icon;
    private final int iconSelected;


    public MainModel(int icon, int iconSelected) {
        this.icon = icon;
        this.iconSelected = iconSelected;
    }

    public final int getIcon() {
        return icon;
    }

    public final int getIconSelected() {
        return iconSelected;
    }

    public static final ArrayList<MainModel> getModel2() {
        return Companion.getModel2();
    }


    public static final class Companion {
        /**
         * The first id in each pair becomes icon and the second becomes iconSelected. For example,
         * ic_main_tab1_item1s is returned by getIcon and ic_main_tab1_item1 by getIconSelected.
         */
        public final ArrayList<MainModel> getModel1() {
            return CollectionsKt.arrayListOf(new MainModel[]{
                    new MainModel(R.mipmap.ic_main_tab1_item1s, R.mipmap.ic_main_tab1_item1),
                    new MainModel(R.mipmap.ic_main_tab1_item2s, R.mipmap.ic_main_tab1_item2),
                    new MainModel(R.mipmap.ic_main_tab1_item3s, R.mipmap.ic_main_tab1_item3)
            });
        }

        public final ArrayList<MainModel> getModel2() {
            return CollectionsKt.arrayListOf(new MainModel[]{
                    new MainModel(R.mipmap.ic_main_tab2_item1s, R.mipmap.ic_main_tab2_item1),
                    new MainModel(R.mipmap.ic_main_tab2_item2s, R.mipmap.ic_main_tab2_item2),
                    new MainModel(R.mipmap.ic_main_tab2_item3s, R.mipmap.ic_main_tab2_item3)
            });
        }


        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }


}
