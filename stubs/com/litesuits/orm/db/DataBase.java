// Replacement for the LiteOrm DataBase type returned by LiteOrm.a(Context, String).
package com.litesuits.orm.db;

public interface DataBase extends a_2 {
}
