/* Stand-in for the robot's URCap API, which no registry serves: only the members this plug-in calls. */
package com.ur.urcap.api.domain.script;

import java.util.List;

/**
 * Builds URScript text; the lines inside a block are indented one step.
 */
public class ScriptWriter {

    private final StringBuilder script = new StringBuilder();
    private final List<String> children;
    private int depth;

    /**
     * @param children the script lines of the node's children
     */
    public ScriptWriter(List<String> children) {
        this.children = children;
    }

    public void appendLine(String line) {
        for (int i = 0; i < depth; i++) {
            script.append("  ");
        }
        script.append(line).append('\n');
    }

    private void begin(String line) {
        appendLine(line);
        depth++;
    }

    public void defineFunction(String name) {
        begin("def " + name + "():");
    }

    public void defineThread(String name) {
        begin("thread " + name + "():");
    }

    public void whileTrue() {
        begin("while (True):");
    }

    public void sync() {
        appendLine("sync()");
    }

    public void end() {
        depth--;
        appendLine("end");
    }

    public void runThread(String handle, String call) {
        appendLine(handle + " = run " + call);
    }

    public void writeChildren() {
        for (String child : children) {
            appendLine(child);
        }
    }

    @Override
    public String toString() {
        return script.toString();
    }
}
