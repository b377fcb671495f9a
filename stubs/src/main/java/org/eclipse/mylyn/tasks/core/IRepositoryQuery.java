/*
 * Stands in for Mylyn's IRepositoryQuery: a named query of a task repository.
 */
package org.eclipse.mylyn.tasks.core;

public interface IRepositoryQuery
{
}
