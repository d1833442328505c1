/*
 * Serves as the common base for the module's ORMLite DAOs. It holds one database helper, and each
 * subclass supplies getDao for its entity type, which create, queryAll and saveOrUpdate then use.
 */
package com.mm.android.messagemodule.dao;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;
import com.mm.android.session.ProviderLocator;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseDao<T> {
    protected Context                  context;
    protected OrmLiteSqliteOpenHelper dbHelper;

    public BaseDao(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context can't be null!");
        }

        // Keeps the application context rather than the caller's, so a long-lived DAO does not
        // keep a shorter-lived context reachable.
        this.context = context.getApplicationContext();
        dbHelper = ProviderLocator.getAppProvider().getDatabaseHelper(this.context);
    }

    /**
     * Provide Dao for current Class
     *
     * @return Dao for specific class
     * @throws SQLException
     */
    public abstract Dao<T, Integer> getDao() throws SQLException;

    /**
     * Save a new record
     *
     * @param entity
     * @return
     */
    public int create(T entity) {
        try {
            // ORMLite's create returns the number of rows inserted, not a generated id; -1 marks
            // an SQLException, which subclass insert methods test for.
            return getDao().create(entity);
        } catch (SQLException e) {
            return -1;
        }
    }

    /**
     * 清空表
     *
     * @param dataClass
     */
    public void clearTable(Class<T> dataClass) {
        try {
            // Deletes every row of dataClass's table but keeps the table itself.
            TableUtils.clearTable(dbHelper.getConnectionSource(), dataClass);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询数据
     *
     * @return
     */
    public List<T> queryAll() {
        List<T> temp = null;
        try {
            temp = getDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            // An error yields an empty list instead of null.
            temp = new ArrayList<T>();
        }
        return temp;
    }

    public void saveOrUpdate(T saveObject) {
        try {
            // Inserts when no row has the object's id, otherwise updates that row; errors are only
            // printed.
            getDao().createOrUpdate(saveObject);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
