/*
 * Declares the one method through which a TasksFragment instance receives its injected
 * dependencies.
 */
package com.privilix.privilix.ui.fragments.task;

public interface TasksFragment_GeneratedInjector {
  void injectTasksFragment(TasksFragment tasksFragment);
}
