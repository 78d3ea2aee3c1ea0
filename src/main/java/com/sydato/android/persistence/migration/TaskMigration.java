package com.sydato.android.persistence.migration;

import com.sydato.android.Task;
import com.sydato.android.TodoItem;
import com.sydato.android.TodoItemContent;
import com.sydato.android.TodoItemRank;
import com.sydato.android.TodoList;
import com.sydato.android.TodoListDetails;
import com.sydato.android.core.sync.TimestampProvider;

/**
 * One task of the old tasks table as to-do rows: the list of its guide (one per product
 * identifier, with its details) and an item for the task (with its content, and its rank: the
 * task's position in the old table). The ids are GUIDs made from the product identifier and the
 * task id, so a rerun writes the same rows. The to-do rows keep no edit time or version (the sync
 * sends the list ids alone), and a task whose guide is gone keeps its list.
 */
public class TaskMigration {

    private final String listId;
    private final String itemId;
    private final int position;

    public TaskMigration(Task task, GuideProvider guideProvider, TimestampProvider timestampProvider,
                         GUIDGenerator guidGenerator, int position, long version) {
        // One list per product identifier: every task of a guide gets the same list id.
        this.listId = guidGenerator.fromName("todo-list:" + task.getProductIdentifier());
        // The task id separates items within a guide, and the product identifier separates guides
        // that reuse task ids.
        this.itemId = guidGenerator.fromName("todo-item:" + task.getProductIdentifier() + ":" + task.getId());
        this.position = position;
    }

    public TodoList toTodoList() {
        return new TodoList(listId);
    }

    public TodoListDetails toTodoListDetails() {
        // Details share the list's id, so there is one details row per list.
        return new TodoListDetails(listId);
    }

    public TodoItem toTodoItem() {
        return new TodoItem(itemId);
    }

    public TodoItemContent toTodoItemContent() {
        return new TodoItemContent(itemId);
    }

    public TodoItemRank toTodoItemRank() {
        // The rank is the position the caller passes, the task's place in the old table.
        return new TodoItemRank(itemId, position);
    }
}
