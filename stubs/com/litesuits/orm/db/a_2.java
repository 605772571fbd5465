// Replacement for the LiteOrm database interface under its obfuscated name, with the members the
// app calls: a(Class) deletes all rows, b(Class) queries all rows, a(Object) saves (a row with a
// taken @Unique value is replaced), b(Object) inserts.
package com.litesuits.orm.db;

import java.util.ArrayList;

public interface a_2 {

    <T> int a(Class<T> claxx);

    <T> ArrayList<T> b(Class<T> claxx);

    long a(Object entity);

    long b(Object entity);
}
