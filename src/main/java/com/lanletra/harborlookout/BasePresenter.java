/*
 * Declares the single start() entry point that presenters implement for their views.
 */
package com.lanletra.harborlookout;

public interface BasePresenter {

 void start();

}
