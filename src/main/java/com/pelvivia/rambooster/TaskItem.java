package com.pelvivia.rambooster;

/** A running process that belongs to an installed package. */
public class TaskItem {
    public String ApplicationName;
    public String PackageName;
}
