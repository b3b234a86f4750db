/*
 * Generic view contract that holds a mutable reference to its presenter of type T.
 */
package com.lanletra.harborlookout

interface BaseView<T> {

    var presenter: T
}
