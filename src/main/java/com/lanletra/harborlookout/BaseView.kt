package com.lanletra.harborlookout;

/**
 * A view tied to a presenter of type T, which can be set and read back.
 */
public interface BaseView<T> {

 void setPresenter(T presenter);

 T getPresenter();
}
