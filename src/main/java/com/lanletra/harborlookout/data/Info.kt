package com.lanletra.harborlookout.data

import android.arch.persistence.room.Entity
import android.arch.persistence.room.Ignore
import android.arch.persistence.room.PrimaryKey
import android.graphics.Bitmap

@Entity
data class Info(var smallImageUrl: String, var title: String, var content: String, @PrimaryKey(autoGenerate = true) var id: Long) {

    /**
     * Room skips this field; loaded rows start with a null image. Gson skips it too (transient).
     */
    @Ignore
    @Transient
    var image: Bitmap? = null
}
