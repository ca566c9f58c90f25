/*
 * Builds, once per class, a list of named columns from public methods marked Getter or Setter. It
 * uses that list to move values between beans and JSON objects, to compare two beans, or to copy
 * one bean into another. getInstance caches each helper in a shared map. Column calls the
 * reflected methods, and its deep flag decides which columns deepEqual and deepCopy use.
 */
package com.eldetix.qus.store.util;

import com.eldetix.qus.store.annotations.Constraint;
import com.eldetix.qus.store.annotations.Getter;
import com.eldetix.qus.store.annotations.Setter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BeanHelper {

    protected static final Map<Class, BeanHelper> helpers = new HashMap<Class, BeanHelper>();

    protected Column[] columns;

    /**
     * getMethods returns only public methods, inherited ones included. A column with only a setter
     * keeps deep false, so deepEqual and deepCopy skip it. Any column that read or deepCopy writes
     * needs a setter.
     */
    protected BeanHelper(Class cl) {
        Method[] methods = cl.getMethods();
        List<Column> columns = new ArrayList<Column>();

        for (Method method : methods) {
            Getter getter = method.getAnnotation(Getter.class);
            if (getter != null) {
                Column column = findColumn(getter.value(), columns);
                column.setGetter(method);
                column.deep = getter.deep();
            }

            Setter setter = method.getAnnotation(Setter.class);
            if (setter != null) {
                Column column = findColumn(setter.value(), columns);
                column.setter = method;
            }
        }

        this.columns = columns.toArray(new Column[columns.size()]);
    }

    /**
     * Locking on the map makes the lookup and insert one step, so concurrent callers share a
     * single helper per class.
     */
    public static BeanHelper getInstance(Class cl) {
        synchronized (helpers) {
            BeanHelper helper = helpers.get(cl);
            if (helper == null) {
                helper = new BeanHelper(cl);
                helpers.put(cl, helper);
            }
            return helper;
        }
    }

    /**
     * Searches by name and appends a new column when none matches, so a getter and a setter with
     * the same name join one column whichever comes first.
     */
    protected static Column findColumn(String name, List<Column> columns) {
        Column column = null;
        for (int i = 0; column == null && i < columns.size(); i++) {
            if (columns.get(i).name.equals(name)) {
                column = columns.get(i);
            }
        }

        if (column == null) {
            column = new Column(name);
            columns.add(column);
        }
        return column;
    }

    public Column[] getColumns() {
        return columns;
    }

    /**
     * Sets only the keys present in the JSON; the raw JSON value goes to the setter, which must
     * accept its type or setValue throws.
     */
    public void read(Object object, JSONObject json) throws JSONException {
        for (Column column : columns) {
            if (json.has(column.name)) {
                column.setValue(object, json.get(column.name));
            }
        }
    }

    public void write(Object object, JSONObject json) throws JSONException {
        for (Column column : columns) {
            json.put(column.name, column.getValue(object));
        }
    }

    /**
     * Stops at the first unequal deep column: null against a value is unequal, two nulls are
     * equal, and otherwise the first value's equals decides.
     */
    public boolean deepEqual(Object o1, Object o2) {
        boolean equal = true;

        for (int i = 0; equal && i < columns.length; i++) {
            if (columns[i].deep) {
                Object v1 = columns[i].getValue(o1);
                Object v2 = columns[i].getValue(o2);

                if ((v1 != null && v2 == null) || (v1 == null && v2 != null)) {
                    equal = false;
                } else if (v1 != null) {
                    equal = v1.equals(v2);
                }
            }
        }

        return equal;
    }

    /**
     * Passes each deep column's getter result unchanged to the target's setter; non-deep columns
     * in the target keep their values.
     */
    public void deepCopy(Object source, Object target) {
        for (Column column : columns) {
            if (column.deep) {
                Object value = column.getValue(source);
                column.setValue(target, value);
            }
        }
    }

    public static class Column {
        private String name;
        private Class type;
        private Method getter;
        private Method setter;
        private Constraint constraint;
        private boolean deep;

        public Column(String name) {
            this.name = name;
        }

        /**
         * Any reflection failure, including a missing getter or an exception the getter throws, is
         * rethrown wrapped in a RuntimeException.
         */
        public Object getValue(Object item) {
            try {
                return getter.invoke(item);
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }

        public void setValue(Object item, Object value) {
            try {
                setter.invoke(item, value);
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }

        public String getName() {
            return name;
        }

        public Constraint getConstraint() {
            return constraint;
        }

        public Method getGetter() {
            return getter;
        }

        /**
         * Type and constraint come only from the getter, so a Constraint placed on a setter has no
         * effect.
         */
        public void setGetter(Method getter) {
            this.getter = getter;
            this.type = getter.getReturnType();
            constraint = getter.getAnnotation(Constraint.class);
        }

        public Method getSetter() {
            return setter;
        }

        public Class getType() {
            return type;
        }

        public boolean isDeep() {
            return deep;
        }

    }
}
