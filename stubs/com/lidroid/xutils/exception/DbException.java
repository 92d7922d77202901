// Stand-in for xUtils 2 (com.lidroid.xutils): the exception DbUtils throws when a database call fails.
package com.lidroid.xutils.exception;

public class DbException extends Exception {
    private static final long serialVersionUID = 1L;

    public DbException(Throwable cause) {
        super(cause);
    }
}
