/*
 * Room database holding the UserEntity and OrderRoomMessageEntity tables. It is built once by
 * getDiDuDatabase and then reused. Both DAOs come from that shared instance, and MIGRATION_1_2
 * upgrades version 1 files when the database is opened.
 */
package com.rennenex.delivery.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.rennenex.delivery.config.Constant
import com.rennenex.delivery.database.dao.OrderRoomMessageDao
import com.rennenex.delivery.database.dao.UserDao
import com.rennenex.delivery.database.entity.OrderRoomMessageEntity
import com.rennenex.delivery.database.entity.UserEntity

/**
 * Raising version needs a matching Migration in addMigrations. Otherwise Room throws when opening
 * an older file, since no destructive fallback is configured.
 */
@Database(entities = [UserEntity::class,OrderRoomMessageEntity::class], version = 2, exportSchema = false)
abstract class DiDuDatabase: RoomDatabase() {

    abstract fun userDao(): UserDao

    abstract fun orderRoomMessageDao(): OrderRoomMessageDao

    companion object {
        private var instance: DiDuDatabase? = null

        /**
         * Synchronized so that concurrent first calls build only one instance. applicationContext
         * keeps the singleton from holding on to an Activity.
         */
        @Synchronized
        fun getDiDuDatabase(context: Context): DiDuDatabase {
            instance?.let {
                return it
            }
            //在初始化数据库的时候加上addMigrations
            return Room.databaseBuilder(
                context.applicationContext,
                DiDuDatabase::class.java,
                Constant.DATABASE_NAME
            ).addMigrations(MIGRATION_1_2).build().apply {
                instance = this
            }
        }

        //数据库版本1到2的迁移
        val MIGRATION_1_2 = object : Migration(1, 2) {

            // Adds both flag columns as NOT NULL with default 0. Rows written under version 1
            // therefore read as not withdrawn and not deleted.
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("alter table OrderRoomMessageEntity add column isWithdraw INTEGER not null default 0")//新列的值默认设置为0
                database.execSQL("alter table OrderRoomMessageEntity add column isDelete INTEGER not null default 0")//新列的值默认设置为0
            }
        }

    }

}
