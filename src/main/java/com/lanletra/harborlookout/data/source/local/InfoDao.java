/*
 * Room data-access contract for the Info table: insert one row, delete every row, and read all
 * rows.
 */
package com.lanletra.harborlookout.data.source.local;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.lanletra.harborlookout.data.Info;

import java.util.List;

@Dao
public interface InfoDao {

    /**
     * A row whose id already exists is replaced rather than rejected.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insertInfo(Info item);

    @Query("DELETE FROM Info")
    public void deleteAll();

    @Query("SELECT * FROM Info")
    public List<Info> getInfo();

}
