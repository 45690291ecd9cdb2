package com.obtatra.autotext

import android.app.Application
import androidx.room.Room
import com.obtatra.autotext.data.db.AppDatabase

class App : Application() {
    val database: AppDatabase by lazy {
        Room.databaseBuilder(this, AppDatabase::class.java, "autotext.db").build()
    }
}
