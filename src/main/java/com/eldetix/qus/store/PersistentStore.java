/*
 * Maps a bean class to one SQLite table by reflection. The constructor reads the class's columns,
 * finds the single primary-key column, builds the CREATE, INSERT, SELECT, UPDATE and DELETE
 * statements once, and creates the table if it is absent. Inserts and updates bind each
 * non-autoincrement column by position in fill. Reads build a bean through the public no-argument
 * constructor and set each column in order from the cursor. Public single-call methods open the
 * default writable database and wrap the work in their own transaction, while the overloads that
 * take a database run inside whatever transaction the caller holds.
 */
package com.eldetix.qus.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.eldetix.qus.store.annotations.Table;
import com.eldetix.qus.store.util.BeanHelper;
import com.eldetix.qus.store.util.BeanHelper.Column;
import com.eldetix.qus.store.util.DBHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class PersistentStore<E extends Storable> {
	protected static final String DB_TYPE_INTEGER = "INTEGER";
	protected static final String DB_TYPE_TEXT = "TEXT";
	protected static final String DB_TYPE_BLOB = "BLOB";
	protected static final String DB_PROPERTY_AUTOINCREMENT = "AUTOINCREMENT";
	protected static final String DB_PROPERTY_UNIQUE = "UNIQUE";
	protected static final String DB_PROPERTY_PRIMARY_KEY = "PRIMARY KEY";
	/**
	 * The base statements are built once; filter, order and limit are appended to local copies on
	 * each call, so these fields never change.
	 */
	protected String createQuery;
	protected String insertQuery;
	protected String selectQuery;
	protected String updateQuery;
	protected String deleteQuery;
	/**
	 * SELECT lists columns in this array's order, which is what lets read use the cursor index as
	 * the column index.
	 */
	protected Column[] columns;
	/**
	 * The one column whose constraint is primary, or null if there is none; afterInsert and
	 * getIdentityFilter depend on it.
	 */
	protected Column primary;
	protected String tableName;
	protected Constructor constructor;

	/**
	 * The class must carry a Table annotation for the name and a public no-argument constructor,
	 * or this throws; a second primary column throws IllegalStateException.
	 */
	public PersistentStore(Class clazz) {
		columns = BeanHelper.getInstance(clazz).getColumns();
		String createColumns = "";
		String selectColumns = "";
		String insertValues = "";
		String insertColumns = "";
		String updateColumns = "";
		String insertSeparator = "";
		String selectSeparator = "";
		for (Column column : columns)
			if (column.getConstraint() != null && column.getConstraint().primary()) {
				if (primary != null)
					throw new IllegalStateException("Primary key already defined !");
				primary = column;
			}
		SQLiteDatabase db = DBHelper.getDefault().getWritableDatabase();

		tableName = ((Table) clazz.getAnnotation(Table.class)).name();
		try {
			constructor = clazz.getConstructor();
		} catch (NoSuchMethodException e) {
			throw new RuntimeException(e);
		}
		// Every column goes into CREATE and SELECT, but autoincrement columns are left out of
		// INSERT and UPDATE so the database assigns them. Example: id (primary, autoincrement) and
		// name give INSERT INTO t(name) VALUES(?) and UPDATE t SET name = ?.
		for (int i = 0; i < columns.length; i++) {
			createColumns += selectSeparator + columns[i].getName() + " " + getDBType(columns[i]) + " "
					+ getDBAttributes(columns[i]);
			selectColumns += selectSeparator + columns[i].getName();
			selectSeparator = ", ";
			if (columns[i].getConstraint() == null || !columns[i].getConstraint().autoincrement()) {
				insertColumns += insertSeparator + columns[i].getName();
				insertValues += insertSeparator + "?";
				updateColumns += insertSeparator + columns[i].getName() + " = " + "?";
				insertSeparator = ", ";
			}
		}

		createQuery = "CREATE TABLE IF NOT EXISTS " + tableName + "(" + createColumns + ")";
		insertQuery = "INSERT INTO " + tableName + "(" + insertColumns + ") VALUES(" + insertValues + ")";
		// This has no WHERE clause; update always appends the identity filter before running it.
		updateQuery = "UPDATE " + tableName + " SET " + updateColumns;
		selectQuery = "SELECT " + selectColumns + " FROM " + tableName;
		deleteQuery = "DELETE FROM " + tableName;
		// IF NOT EXISTS leaves an existing table as it is, so columns later added to the class are
		// not added to it.
		db.execSQL(createQuery);
	}

	/**
	 * Keywords come out in the order PRIMARY KEY, AUTOINCREMENT, UNIQUE, each with a trailing
	 * space. SQLite accepts AUTOINCREMENT only after PRIMARY KEY, so this order matters. A column
	 * without a constraint gets an empty string.
	 */
	protected static String getDBAttributes(Column column) {
		String properties = "";
		if (column.getConstraint() != null) {
			if (column.getConstraint().primary())
				properties += DB_PROPERTY_PRIMARY_KEY + " ";
			if (column.getConstraint().autoincrement())
				properties += DB_PROPERTY_AUTOINCREMENT + " ";
			if (column.getConstraint().unique())
				properties += DB_PROPERTY_UNIQUE + " ";
		}
		return properties;
	}

	/**
	 * Primitive or boxed long, int, boolean and byte map to INTEGER, String to TEXT and byte[] to
	 * BLOB. Any other field type makes the constructor throw, so fill and read only ever meet
	 * these types.
	 */
	protected static String getDBType(Column column) {
		String dbType;
		Class type = column.getType();
		if (type.equals(long.class) || type.equals(Long.class) || type.equals(int.class) || type.equals(Integer.class)
				|| type.equals(boolean.class) || type.equals(Boolean.class) || type.equals(byte.class)
				|| type.equals(Byte.class))
			dbType = DB_TYPE_INTEGER;
		else if (type.equals(String.class))
			dbType = DB_TYPE_TEXT;
		else if (type.equals(new byte[0].getClass()))
			dbType = DB_TYPE_BLOB;
		else
			throw new IllegalArgumentException("Unsupported Type: " + type);
		return dbType;
	}

	/**
	 * The filter is raw SQL appended verbatim after WHERE; null or empty leaves the query
	 * unchanged.
	 */
	protected static String applyFilter(String query, String filter) {
		if (!TextUtils.isEmpty(filter))
			query += " WHERE " + filter;
		return query;
	}

	protected static String applyLimit(String query, String limit) {
		if (limit != null && !limit.equals(""))
			query += " LIMIT " + limit;
		return query;
	}

	protected static String applyOrder(String query, String order) {
		if (order != null && !order.equals(""))
			query += " ORDER BY " + order;
		return query;
	}

	/**
	 * Reads last_insert_rowid() on this connection, which is the rowid of the row just inserted;
	 * the cursor is closed even if reading fails.
	 */
	protected static Long getLastInsertedId(SQLiteDatabase db) {
		Long id;
		Cursor cursor = db.rawQuery("select last_insert_rowid()", null);
		try {
			cursor.moveToNext();
			id = cursor.getLong(0);
		} finally {
			cursor.close();
		}
		return id;
	}

	/**
	 * Hook for subclasses; it runs after the statement is compiled and before values are bound.
	 */
	protected void beforeInsert(E item, SQLiteDatabase db) {
	}

	/**
	 * Writes the new rowid into the primary column so the caller's bean carries its id; this
	 * equals the key when that column is an INTEGER PRIMARY KEY.
	 */
	protected void afterInsert(E item, SQLiteDatabase db) {
		if (primary != null) {
			try {
				Long id = getLastInsertedId(db);
				primary.setValue(item, id);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Any exception is wrapped in RuntimeException and skips setTransactionSuccessful, so
	 * endTransaction rolls the insert back.
	 */
	public void insert(E item) {
		SQLiteDatabase db = null;
		db = DBHelper.getDefault().getWritableDatabase();
		try {
			db.beginTransaction();
			insert(item, db);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * The statement is closed even when binding or execution fails, and afterInsert is reached
	 * only after a successful execute.
	 */
	public void insert(E item, SQLiteDatabase db) {
		SQLiteStatement statement = db.compileStatement(insertQuery);
		beforeInsert(item, db);
		try {
			fill(item, statement);
			statement.execute();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			statement.close();
		}
		afterInsert(item, db);
	}

	/**
	 * All items share one transaction, so a single failure rolls back the whole batch.
	 */
	public void insert(List<E> items) {
		SQLiteDatabase db = null;
		db = DBHelper.getDefault().getWritableDatabase();
		try {
			db.beginTransaction();
			insert(items, db);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			db.endTransaction();
		}
	}

	public void insert(List<E> items, SQLiteDatabase db) {
		for (E item : items)
			insert(item, db);
	}

	/**
	 * Runs without a transaction. The rows are raw assignments joined by commas. Example: rows a =
	 * 1 and b = 2 with filter id = 3 give UPDATE t SET a = 1, b = 2 WHERE id = 3; a null or empty
	 * filter updates every row.
	 */
	public void updateRows(List<String> rows, String filter) {
		SQLiteDatabase db = DBHelper.getDefault().getWritableDatabase();
		updateRows(rows, filter, db);
	}

	private void updateRows(List<String> rows, String filter, SQLiteDatabase db) {
		String query = "UPDATE " + tableName + " SET ";
		boolean first = true;
		for (String row : rows) {
			if (!first)
				query += ", ";
			else
				first = false;
			query += row;
		}
		query = applyFilter(query, filter);
		db.execSQL(query);
	}

	/**
	 * One transaction for the whole list, as in the batch insert.
	 */
	public void update(List<E> items) {
		SQLiteDatabase db = null;
		db = DBHelper.getDefault().getWritableDatabase();

		try {
			db.beginTransaction();
			update(items, db);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			db.endTransaction();
		}
	}

	public void update(List<E> items, SQLiteDatabase db) {
		for (E item : items)
			update(item, db);
	}

	/**
	 * Any failure is rethrown here; the transaction then ends without success and rolls back.
	 */
	public void update(E object) {
		SQLiteDatabase db = DBHelper.getDefault().getWritableDatabase();
		try {
			db.beginTransaction();
			update(object, db);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Values are bound in fill's order, so they line up with the SET placeholders; the key reaches
	 * the WHERE clause as literal text from getIdentityFilter rather than as a bound parameter.
	 */
	public void update(E item, SQLiteDatabase db) {
		String query = updateQuery;
		String filter;
		try {
			filter = getIdentityFilter(item);
		} catch (Exception e1) {
			throw new RuntimeException(e1);
		}
		query = applyFilter(query, filter);
		SQLiteStatement statement = db.compileStatement(query);
		try {
			fill(item, statement);
			statement.execute();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			statement.close();
		}
	}

	/**
	 * Wraps the checked reflection exceptions from getIdentityFilter, and any failure of the
	 * delete, in RuntimeException.
	 */
	public void delete(E object, SQLiteDatabase db) {
		try {
			String filter = getIdentityFilter(object);
			delete(filter, db);
		} catch (Exception e1) {
			throw new RuntimeException(e1);
		}

	}

	/**
	 * Unlike the overload above, this opens its own transaction through deleteByFilter.
	 */
	public void delete(E object) {
		try {
			String filter = getIdentityFilter(object);
			deleteByFilter(filter);
		} catch (Exception e1) {
			throw new RuntimeException(e1);
		}
	}

	/**
	 * Issues one DELETE per item inside a single transaction.
	 */
	public void delete(List<E> items) {
		SQLiteDatabase db = null;
		db = DBHelper.getDefault().getWritableDatabase();
		try {
			db.beginTransaction();
			delete(items, db);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			db.endTransaction();
		}
	}

	public void delete(List<E> items, SQLiteDatabase db) {
		for (E item : items) {
			delete(item, db);
		}
	}

	/**
	 * Failures are rethrown here, and the transaction rolls back.
	 */
	public void deleteByFilter(String filter) {
		SQLiteDatabase db = DBHelper.getDefault().getWritableDatabase();
		try {
			db.beginTransaction();
			delete(filter, db);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * With a null or empty filter this becomes a bare DELETE FROM and clears the table.
	 */
	public void delete(String filter, SQLiteDatabase db) {
		String query = deleteQuery;
		query = applyFilter(query, filter);
		db.execSQL(query);
	}

	/**
	 * The argument is a WHERE condition, not a full query.
	 */
	public List<E> listByFilter(String query) {
		return listByFilter(query, null);
	}

	public List<E> listByFilter(String query, String limit) {
		return listByFilter(query, limit, null);
	}

	/**
	 * Reads through the readable database without a transaction.
	 */
	public List<E> listByFilter(String query, String limit, String order) {
		SQLiteDatabase db = DBHelper.getDefault().getReadableDatabase();
		List<E> items = list(query, db, limit, order);
		return items;
	}
	
	public List<E> list() {
		return listByFilter(null);
	}

	public List<E> list(SQLiteDatabase db) {
		return list(null, db, null, null);
	}

	/**
	 * Clauses are appended in SQL order. Example: filter a > 1, order a, limit 10 give SELECT ...
	 * FROM t WHERE a > 1 ORDER BY a LIMIT 10. A row that fails to read aborts the whole list, and
	 * the cursor is still closed.
	 */
	public List<E> list(String filter, SQLiteDatabase db, String limit, String order) {
		List<E> items = new ArrayList<E>();

		String query = selectQuery;
		query = applyFilter(query, filter);
		query = applyOrder(query, order);
		query = applyLimit(query, limit);
		Cursor cursor = db.rawQuery(query, null);
		E object;

		try {
			while (cursor.moveToNext()) {
				object = read(cursor);
				items.add(object);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}

		return items;
	}

	/**
	 * Placeholders start at 1 and advance only for bound columns, so skipping autoincrement
	 * columns keeps them aligned with the INSERT and UPDATE column lists. Booleans are stored as 1
	 * or 0, and every integer kind goes through bindLong.
	 */
	protected void fill(E item, SQLiteStatement statement) throws InvocationTargetException, IllegalAccessException {
		Object value;
		int statementIndex = 1;
		for (int i = 0; i < columns.length; i++) {
			if (columns[i].getConstraint() != null && columns[i].getConstraint().autoincrement())
				continue;
			value = columns[i].getValue(item);
			if (value == null)
				statement.bindNull(statementIndex);
			else if (value instanceof Long)
				statement.bindLong(statementIndex, (Long) value);
			else if (value instanceof Integer)
				statement.bindLong(statementIndex, (Integer) value);
			else if (value instanceof Byte)
				statement.bindLong(statementIndex, (Byte) value);
			else if (value instanceof Boolean)
				statement.bindLong(statementIndex, (Boolean) value ? 1 : 0);
			else if (value instanceof String)
				statement.bindString(statementIndex, (String) value);
			else if (value instanceof byte[])
				statement.bindBlob(statementIndex, (byte[]) value);
			else
				throw new IllegalArgumentException("Unsupported class: " + value.getClass());
			statementIndex++;
		}
	}

	protected E newInstance() throws InvocationTargetException, IllegalAccessException, InstantiationException {
		return (E) constructor.newInstance();
	}

	/**
	 * Int and byte columns are both read with getInt, and a boolean is true only when the stored
	 * value is exactly 1; SQL NULL sets null.
	 */
	protected E read(Cursor cursor) throws InvocationTargetException, IllegalAccessException, InstantiationException {
		E item = newInstance();
		for (int i = 0; i < columns.length; i++) {
			if (cursor.isNull(i))
				columns[i].setValue(item, null);
			else if (columns[i].getType() == Long.class || columns[i].getType() == long.class)
				columns[i].setValue(item, cursor.getLong(i));
			else if (columns[i].getType() == Integer.class || columns[i].getType() == int.class
					|| columns[i].getType() == Byte.class || columns[i].getType() == byte.class)
				columns[i].setValue(item, cursor.getInt(i));
			else if (columns[i].getType() == Boolean.class || columns[i].getType() == boolean.class)
				columns[i].setValue(item, cursor.getInt(i) == 1);
			else if (columns[i].getType() == String.class)
				columns[i].setValue(item, cursor.getString(i));
			else if (columns[i].getType() == new byte[0].getClass())
				columns[i].setValue(item, cursor.getBlob(i));
			else
				throw new IllegalArgumentException("Unsupported type: " + columns[i].getType());
		}
		return item;
	}

	/**
	 * Builds text such as (id = 5) from the value's string form; it throws IllegalStateException
	 * when the class has no primary column.
	 */
	public String getIdentityFilter(E object) throws InvocationTargetException, IllegalAccessException {
		if (primary == null)
			throw new IllegalStateException("No primary key defined !");
		return "("+primary.getName() + " = " + primary.getValue(object)+")";
	}

	@SuppressWarnings("unused")
	private String[] readArray(Cursor cursor) {
		String[] object = new String[cursor.getColumnCount()];
		for (int i = 0; i < object.length; i++)
			object[i] = cursor.getString(i);
		return object;
	}
}
