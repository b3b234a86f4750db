/*
 * Exposes AboutFragment's presenter as a Kotlin mutable property reference. Reflective reads and
 * writes go through getPresenter and setPresenter on the receiver fragment.
 */
package com.lanletra.harborlookout.main.about;

import kotlin.jvm.internal.MutablePropertyReference0;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

final class PresenterProperty extends MutablePropertyReference0 {
    PresenterProperty(AboutFragment receiver) {
        super(receiver);
    }

    @Override
    public Object get() {
        return ((AboutFragment)super.receiver).getPresenter();
    }

    @Override
    public String getName() {
        return "presenter";
    }

    @Override
    public KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(AboutFragment.class);
    }

    @Override
    public String getSignature() {
        // JVM signature of the getter that this reference stands for.
        return "getPresenter()Lcom/lanletra/harborlookout/main/about/AboutContract$Presenter;";
    }

    /**
     * The cast means an object that is not a presenter throws ClassCastException before
     * setPresenter runs.
     */
    public void set(Object value) {
        ((AboutFragment)super.receiver).setPresenter((AboutContract.Presenter)value);
    }
}
