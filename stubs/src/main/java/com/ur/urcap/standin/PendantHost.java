/*
 * Stand-in for the robot's teach-pendant software, which cannot be had here. It starts the
 * plug-in's Activator in Apache Felix, takes the registered services from the framework, binds the
 * views' pages to the annotated fields, takes a user's actions as text, one a line, and prints the
 * views and the generated script. No window, no program file format, no network.
 */
package com.ur.urcap.standin;

import com.ur.urcap.api.contribution.InstallationNodeContribution;
import com.ur.urcap.api.contribution.InstallationNodeService;
import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.contribution.ProgramNodeService;
import com.ur.urcap.api.domain.SoftwareVersion;
import com.ur.urcap.api.domain.SystemSettings;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.URCapAPIFacade;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.feature.FeatureLine;
import com.ur.urcap.api.domain.feature.FeaturePoint;
import com.ur.urcap.api.domain.io.IO;
import com.ur.urcap.api.domain.io.ModbusIO;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.domain.system.localization.Localization;
import com.ur.urcap.api.domain.system.localization.UnitType;
import com.ur.urcap.api.domain.value.Pose;
import com.ur.urcap.api.ui.annotation.Div;
import com.ur.urcap.api.ui.annotation.Input;
import com.ur.urcap.api.ui.annotation.Label;
import com.ur.urcap.api.ui.annotation.Select;
import com.ur.urcap.api.ui.component.DivComponent;
import com.ur.urcap.api.ui.component.InputCheckBox;
import com.ur.urcap.api.ui.component.InputEvent;
import com.ur.urcap.api.ui.component.InputTextField;
import com.ur.urcap.api.ui.component.LabelComponent;
import com.ur.urcap.api.ui.component.SelectDropDownList;
import com.ur.urcap.api.ui.component.SelectEvent;
import com.ur.urcap.api.ui.component.UIComponent;
import com.ur.urcap.conveyortracking.impl.Activator;
import org.apache.felix.framework.FrameworkFactory;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

/**
 * Keeps one installation node, created once from the values read from the file, and a list of
 * program nodes, each holding the script lines of its children. Only one view is open at a time,
 * and open, act and show share its object, its title and the components bound to it. A new view's
 * fields are bound before the old view's closeView runs. An id missing from the page therefore
 * throws while the old view stays open. Each script command prints from fresh writers.
 */
public class PendantHost {

    private static class ProgramNode {
        final ProgramNodeService service;
        final ProgramNodeContribution contribution;
        final List<String> children = new ArrayList<String>();

        ProgramNode(ProgramNodeService service, ProgramNodeContribution contribution) {
            this.service = service;
            this.contribution = contribution;
        }
    }

    private final PrintStream out;
    private final Framework framework;
    private final URCapAPI api;
    private final File installationFile;
    private final DataModel installationModel = new DataModel();
    private final InstallationNodeService installationService;
    private final InstallationNodeContribution installationNode;
    private final Map<String, ProgramNodeService> programNodeServices = new LinkedHashMap<String, ProgramNodeService>();
    private final List<ProgramNode> programNodes = new ArrayList<ProgramNode>();

    private Object openView;
    private String openViewTitle;
    private Map<String, UIComponent> components = new LinkedHashMap<String, UIComponent>();

    /**
     * @param args the software version (3.15, 5.11, ...), --imperial, --language CODE and an
     *             optional installation file
     */
    public PendantHost(String[] args, PrintStream out) throws Exception {
        this.out = out;
        String version = null;
        String file = null;
        UnitType unitType = UnitType.METRIC;
        Locale language = Locale.ENGLISH;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--imperial")) {
                unitType = UnitType.IMPERIAL;
            } else if (args[i].equals("--language") && i + 1 < args.length) {
                language = new Locale(args[++i]);
            } else if (version == null) {
                version = args[i];
            } else {
                file = args[i];
            }
        }
        if (version == null || !version.matches("\\d+(\\.\\d+)?")) {
            throw new IllegalArgumentException("usage: VERSION [--imperial] [--language CODE] [INSTALLATION_FILE]");
        }
        String[] numbers = (version + ".0").split("\\.");
        api = new URCapAPI(new SoftwareVersion(Integer.parseInt(numbers[0]), Integer.parseInt(numbers[1])),
                new SystemSettings(new Localization(unitType, language)));
        URCapAPIFacade.setURCapAPI(api);

        Map<String, String> config = new HashMap<String, String>();
        config.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("felix-cache").toString());
        config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
        framework = new FrameworkFactory().newFramework(config);
        framework.start();
        BundleContext context = framework.getBundleContext();
        // The Activator runs against the framework's own context instead of being installed and
        // started as a bundle. Its services are therefore registered under the system bundle, and
        // nothing here ever calls its stop method, unlike a pendant that installs the plug-in as
        // an OSGi bundle.
        new Activator().start(context);
        installationService = context.getService(context.getServiceReference(InstallationNodeService.class));
        for (ServiceReference<ProgramNodeService> reference : context.getServiceReferences(ProgramNodeService.class, null)) {
            ProgramNodeService service = context.getService(reference);
            programNodeServices.put(service.getId(), service);
        }

        installationFile = file == null ? null : new File(file);
        if (installationFile != null && installationFile.exists()) {
            for (String line : Files.readAllLines(installationFile.toPath(), StandardCharsets.UTF_8)) {
                String[] keyValue = line.split("=", 2);
                if (keyValue.length == 2) {
                    // A value read back from the file is only a Boolean, an Integer of one to nine
                    // digits, or else a String. A saved double or a longer whole number therefore
                    // returns as something else, and DataModel.get with a default of the old type
                    // gives that default, where the pendant keeps each value's type.
                    installationModel.set(keyValue[0], parseValue(keyValue[1]));
                }
            }
        }
        installationNode = installationService.createInstallationNode(api, installationModel);
        api.setInstallationNode(installationNode);
    }

    private static Object parseValue(String value) {
        if (value.equals("true") || value.equals("false")) {
            return Boolean.valueOf(value);
        }
        return value.matches("-?\\d{1,9}") ? (Object) Integer.valueOf(value) : value;
    }

    /**
     * Carries out one line of input; a mistake in it is reported on standard error.
     */
    public void execute(String line) throws Exception {
        String[] words = line.replaceAll("#.*", "").trim().split("\\s+", 2);
        String command = words[0];
        String rest = words.length > 1 ? words[1] : "";
        String[] values = rest.isEmpty() ? new String[0] : rest.split("\\s+");
        try {
            if (command.isEmpty()) {
                return;
            } else if (command.equals("line") && values.length == 7) {
                api.getFeatures().add(new FeatureLine(values[0], true, point(values[0] + "_p1", values, 1, false),
                        point(values[0] + "_p2", values, 4, false)));
            } else if (command.equals("point") && (values.length == 4 || values.length == 5)) {
                api.getFeatures().add(point(values[0], values, 1, values.length == 5 && values[4].equals("variable")));
            } else if (command.equals("modbus") && values.length == 1) {
                api.getIOs().add(new ModbusIO(values[0], IO.IOType.INTEGER));
            } else if (command.equals("io") && values.length == 1) {
                api.getIOs().add(new IO(values[0], IO.IOType.INTEGER, IO.InterfaceType.STANDARD));
            } else if (command.equals("installation")) {
                open(installationNode, installationService.getTitle(), installationService.getHTML());
            } else if (command.equals("program")) {
                addProgramNode(rest.isEmpty() ? "ConveyorTracking" : rest);
            } else if (command.equals("child")) {
                addChild(rest);
            } else if (command.equals("show")) {
                show();
            } else if (command.equals("script")) {
                script();
            } else {
                act(command, rest);
            }
        } catch (NumberFormatException e) {
            System.err.println("not a number in: " + line);
        } catch (IllegalArgumentException e) {
            System.err.println(e.getMessage());
        }
    }

    private static FeaturePoint point(String name, String[] values, int from, boolean variable) {
        return new FeaturePoint(name, true, new Pose(Double.parseDouble(values[from]), Double.parseDouble(values[from + 1]),
                Double.parseDouble(values[from + 2]), 0, 0, 0), variable);
    }

    private void addProgramNode(String id) throws Exception {
        ProgramNodeService service = programNodeServices.get(id);
        if (service == null) {
            throw new IllegalArgumentException("no program node service " + id + "; there are " + programNodeServices.keySet());
        }
        ProgramNode node = new ProgramNode(service, service.createNode(api, new DataModel()));
        programNodes.add(node);
        open(node.contribution, service.getTitle(), service.getHTML());
    }

    private void addChild(String script) {
        if (programNodes.isEmpty() || !programNodes.get(programNodes.size() - 1).service.isChildrenAllowed()) {
            throw new IllegalArgumentException("the last program node takes no children");
        }
        programNodes.get(programNodes.size() - 1).children.add(script);
    }

    /**
     * Sets each annotated field to a component of its type, then opens the view, after closing the
     * one that was open.
     */
    private void open(Object view, String title, InputStream html) throws Exception {
        String page = new Scanner(html, "UTF-8").useDelimiter("\\A").next();
        Map<String, UIComponent> bound = new LinkedHashMap<String, UIComponent>();
        for (Field field : view.getClass().getDeclaredFields()) {
            String id = idOf(field);
            if (id == null) {
                continue;
            }
            if (!page.contains("id=\"" + id + "\"")) {
                throw new IllegalStateException("The page of " + title + " has no element with id " + id);
            }
            UIComponent component = (UIComponent) field.getType().newInstance();
            field.setAccessible(true);
            field.set(view, component);
            bound.put(id, component);
        }
        if (openView != null) {
            openView.getClass().getMethod("closeView").invoke(openView);
        }
        openView = view;
        openViewTitle = title;
        components = bound;
        view.getClass().getMethod("openView").invoke(view);
    }

    private static String idOf(AnnotatedElement element) {
        if (element.isAnnotationPresent(Label.class)) {
            return element.getAnnotation(Label.class).id();
        } else if (element.isAnnotationPresent(Select.class)) {
            return element.getAnnotation(Select.class).id();
        } else if (element.isAnnotationPresent(Input.class)) {
            return element.getAnnotation(Input.class).id();
        } else if (element.isAnnotationPresent(Div.class)) {
            return element.getAnnotation(Div.class).id();
        }
        return null;
    }

    /**
     * A drop-down list selects the item that shows the value, a check box takes true or false, a
     * text field takes the value as typed, a button is clicked; then the element's handler runs.
     */
    private void act(String id, String value) throws Exception {
        UIComponent component = components.get(id);
        if (component == null || component instanceof LabelComponent || component instanceof DivComponent) {
            throw new IllegalArgumentException("no command, and no input or list " + id + " in the open view");
        }
        Object event = new InputEvent(InputEvent.EventType.ON_CHANGE);
        if (component instanceof SelectDropDownList) {
            SelectDropDownList list = (SelectDropDownList) component;
            int index = indexOfShown(list.getItems(), value);
            if (index < 0) {
                throw new IllegalArgumentException(id + " shows no item " + value + "; it shows " + list.getItems());
            }
            list.selectItem(list.getItems().get(index));
            event = new SelectEvent(SelectEvent.EventType.ON_SELECT);
        } else if (component instanceof InputCheckBox) {
            ((InputCheckBox) component).setSelected(Boolean.parseBoolean(value));
        } else if (component instanceof InputTextField) {
            component.setText(value);
        }
        for (Method method : openView.getClass().getDeclaredMethods()) {
            if (id.equals(idOf(method))) {
                method.invoke(openView, event);
            }
        }
    }

    private static int indexOfShown(List<Object> items, String shown) {
        for (int i = 0; i < items.size(); i++) {
            if (String.valueOf(items.get(i)).equals(shown)) {
                return i;
            }
        }
        return -1;
    }

    private void show() {
        out.println("== " + openViewTitle + " ==");
        for (ProgramNode node : programNodes) {
            if (node.contribution == openView) {
                out.println("node title: " + node.contribution.getTitle() + ", defined: " + node.contribution.isDefined());
            }
        }
        for (Map.Entry<String, UIComponent> each : components.entrySet()) {
            out.println(each.getKey() + ": " + each.getValue());
        }
    }

    private void script() {
        ScriptWriter writer = new ScriptWriter(Collections.<String>emptyList());
        installationNode.generateScript(writer);
        out.println("== installation ==");
        out.print(writer);
        for (ProgramNode node : programNodes) {
            writer = new ScriptWriter(node.children);
            node.contribution.generateScript(writer);
            out.println("== " + node.contribution.getTitle() + (node.contribution.isDefined() ? "" : " (not defined)") + " ==");
            out.print(writer);
        }
    }

    /**
     * Writes the installation back to its file, key=value a line, and stops the framework.
     */
    public void close() throws Exception {
        if (installationFile != null) {
            StringBuilder lines = new StringBuilder();
            for (Map.Entry<String, Object> each : installationModel.getValues().entrySet()) {
                lines.append(each.getKey()).append('=').append(each.getValue()).append('\n');
            }
            Files.write(installationFile.toPath(), lines.toString().getBytes(StandardCharsets.UTF_8));
        }
        framework.stop();
        framework.waitForStop(0);
    }

    public static void main(String[] args) throws Exception {
        PendantHost host = new PendantHost(args, System.out);
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                host.execute(line);
            }
        } finally {
            host.close();
        }
    }
}
