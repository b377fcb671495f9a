/*
 * Stands in for Tasktop c2c's PredefinedTaskQuery: the task queries the server offers by name (none is named here).
 */
package com.tasktop.c2c.server.tasks.domain;

public enum PredefinedTaskQuery
{
}
