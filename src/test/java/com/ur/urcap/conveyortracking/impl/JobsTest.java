/*
 * Drives the plug-in end to end through PendantHost. Each test feeds text commands for features,
 * Modbus signals, the installation and program screens, then checks the printed screens, the
 * generated URScript and the saved key=value model file. Printed output is split on the screen
 * headers, and the model file is read only after run has closed the host. One test instead starts
 * an embedded Felix framework to check what Activator registers.
 */
package com.ur.urcap.conveyortracking.impl;

import com.ur.urcap.api.contribution.InstallationNodeService;
import com.ur.urcap.api.contribution.ProgramNodeService;
import com.ur.urcap.standin.PendantHost;
import org.apache.felix.framework.FrameworkFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Scanner;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Each job run as the pendant runs it: the stand-in host loads the plug-in and takes a user's
 * actions as text.
 */
public class JobsTest {

    /**
     * Gives each test fresh files and folders, deleted afterwards, so model files never carry over
     * between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Runs the host on the lines and gives what it printed; the installation is kept in file.
     */
    private String run(String version, File file, String... lines) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The arguments are the controller version and the model file path. The PrintStream
        // autoflushes in UTF-8, so out holds everything printed once close returns.
        PendantHost host = new PendantHost(new String[]{version, file.getPath()}, new PrintStream(out, true, "UTF-8"));
        for (String line : lines) {
            host.execute(line);
        }
        // Closing comes before out is read and before any read(file); the tests rely on the model
        // being on disk once run returns.
        host.close();
        return out.toString("UTF-8");
    }

    private String run(String version, String... lines) throws Exception {
        // A new empty file, so the host starts with no saved conveyors.
        return run(version, folder.newFile(), lines);
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void activatorRegistersTheServicesByTheirInterfaces() throws Exception {
        // Felix needs a storage folder for its bundle cache; a temporary one keeps it out of the
        // working directory.
        Framework framework = new FrameworkFactory().newFramework(Collections.singletonMap(
                Constants.FRAMEWORK_STORAGE, folder.newFolder().getPath()));
        framework.start();
        BundleContext context = framework.getBundleContext();
        // Activator is started directly on the framework's own context rather than installed as a
        // bundle, so its services are looked up on that same context.
        new Activator().start(context);

        // A TreeSet sorts the ids, so the assertion does not depend on registration order.
        Set<String> ids = new TreeSet<String>();
        for (ServiceReference<ProgramNodeService> each : context.getServiceReferences(ProgramNodeService.class, null)) {
            ids.add(context.getService(each).getId());
        }
        assertEquals("[ConveyorTracking, StartConveyorTracking, StopConveyorTracking]", ids.toString());
        assertTrue(context.getService(context.getServiceReference(InstallationNodeService.class)) instanceof ConveyorTrackingInstallationService);
        framework.stop();
    }

    @Test
    public void installationScreenOpensThePageOfTheRobotsGeneration() throws Exception {
        // The 3.15 host shows both conveyors disabled, the metric ticks-per-meter label and only
        // the four standard inputs.
        String cb3 = run("3.15", "installation", "show");
        // A service built after a run returns the page for the version of the host that ran last,
        // so each page check must directly follow its own run.
        assertEquals(page("conveyor.html"), new Scanner(new ConveyorTrackingInstallationService().getHTML()).useDelimiter("\\A").next());
        assertTrue(cb3.contains("selectConveyor: visible, enabled, text: , items: [Conveyor 1 (disabled), Conveyor 2 (disabled)]"));
        assertTrue(cb3.contains("tpuLabel: visible, enabled, text: Ticks per meter\n"));
        assertTrue(cb3.contains("aInput: visible, enabled, text: , items: [digital_in[0], digital_in[1], digital_in[2], digital_in[3]]"));

        String g5 = run("5.11", folder.newFile(), "installation", "show");
        assertEquals(page("conveyor_g5.html"), new Scanner(new ConveyorTrackingInstallationService().getHTML()).useDelimiter("\\A").next());
        assertTrue(g5.contains("configurable_digital_in[3]"));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // No file argument here; --imperial switches the host to inch units, which changes the
        // ticks label.
        PendantHost imperial = new PendantHost(new String[]{"5.11", "--imperial"}, new PrintStream(out, true));
        imperial.execute("installation");
        imperial.execute("show");
        imperial.close();
        assertTrue(out.toString().contains("tpuLabel: visible, enabled, text: Ticks per inch\n"));
    }

    private String page(String name) {
        return new Scanner(getClass().getResourceAsStream(name)).useDelimiter("\\A").next();
    }

    @Test
    public void conveyorSetUpLandsInTheConveyorAndTheModel() throws Exception {
        File file = folder.newFile();
        // Conveyor 1 becomes an incremental rising-edge circular conveyor on
        // configurable_digital_in[1]; tpr lots cannot be parsed and 2000 is kept. Conveyor 2
        // becomes absolute on m2 with line a, then its direction is reset to the placeholder and
        // switched, and tpu 800 is set with tpu many rejected.
        String out = run("5.11", file, "line a 0 0 0 1 0 0", "point c 1 1 0", "modbus m1", "modbus m2", "installation",
                "enableConveyorTracking true", "encoderTypeDropdown Incremental", "incrementalMode RisingEdge",
                "aInput configurable_digital_in[1]", "conveyorType Circular", "tpr 2000", "tpr lots", "centerPoint c",
                "rotateTool true", "show",
                "selectConveyor Conveyor 2 (disabled)", "enableConveyorTracking true", "encoderTypeDropdown Absolute",
                "absoluteCount m1", "absoluteCount m2", "conveyorType Linear", "linearDirection a",
                "linearDirection <Select line feature>", "switchDirection", "tpu 800", "tpu many",
                "selectConveyor Conveyor 1", "show");

        // Element 0 is the text before the first screen, so shows[1] is the first show and
        // shows[2] the second.
        String[] shows = out.split("== Conveyor Tracking ==\n");
        // With a rising-edge mode the B input stays visible but disabled, and only the incremental
        // and circular panels are shown.
        assertTrue(shows[1].contains("bInput: visible, disabled"));
        assertTrue(shows[1].contains("incrementalPanel: visible"));
        assertTrue(shows[1].contains("absolutePanel: hidden"));
        assertTrue(shows[1].contains("circularConveyor: visible"));
        assertTrue(shows[1].contains("linearConveyor: hidden"));
        assertTrue(shows[2].contains("tpr: visible, enabled, text: 2000\n"));
        // The input is saved as apin_0=5, its index in the G5 list, where digital_in[0..3] take 0
        // to 3 and the configurable inputs take 4 to 7.
        assertTrue(shows[2].contains("selected: configurable_digital_in[1]\n"));

        String model = read(file);
        // Keys carry the conveyor index as a suffix, and choices are saved as ordinals:
        // encoderType_0=1 is Incremental, incrementalMode_0=3 RisingEdge, conveyorType_0=2
        // Circular and encoderType_1=2 Absolute. direction_1 is empty because the placeholder was
        // chosen last, and the metric tpu value is saved as tpm_1.
        for (String each : new String[]{"enabled_0=true", "encoderType_0=1", "incrementalMode_0=3", "apin_0=5",
                "conveyorType_0=2", "tpr_0=2000", "centerPoint_0=c", "rotateTool_0=true",
                "enabled_1=true", "encoderType_1=2", "selectedModbus_1=m2", "conveyorType_1=1", "direction_1=\n",
                "switchDirection_1=true", "tpm_1=800"}) {
            assertTrue(each, model.contains(each));
        }
    }

    @Test
    public void cb3AllowsOneIncrementalEncoder() throws Exception {
        File file = folder.newFile();
        // Conveyor 1 takes the incremental encoder. It is then disabled, and conveyor 2 is set to
        // incremental while it is still disabled.
        String out = run("3.15", file, "installation", "enableConveyorTracking true", "encoderTypeDropdown Incremental",
                "conveyorType Linear", "show", "selectConveyor Conveyor 2 (disabled)", "show",
                "selectConveyor Conveyor 1", "enableConveyorTracking false",
                "selectConveyor Conveyor 2 (disabled)", "encoderTypeDropdown Incremental",
                "selectConveyor Conveyor 1 (disabled)", "show");

        String[] shows = out.split("== Conveyor Tracking ==\n");
        assertTrue(shows[1].contains("parametersHintLinear: visible, enabled, text: Add a line feature"));
        // While enabled conveyor 1 is incremental, conveyor 2 is not offered Incremental.
        assertTrue(shows[2].contains("encoderTypeDropdown: visible, enabled, text: , items: [Undefined, Absolute], selected: Undefined"));
        // After those steps conveyor 1 is offered Incremental again even though disabled conveyor
        // 2 chose it, and its own type is back to Undefined, saved as encoderType_0=0.
        assertTrue(shows[3].contains("encoderTypeDropdown: visible, enabled, text: , items: [Undefined, Incremental, Absolute], selected: Undefined"));
        assertTrue(read(file).contains("encoderType_0=0"));
    }

    @Test
    public void installationScriptSetsUpEachDefinedConveyor() throws Exception {
        // The first script runs before any conveyor is defined. Conveyor 1 then becomes absolute
        // and linear, and conveyor 2 becomes incremental quadrature on inputs 2 and 3 and
        // circular.
        String out = run("5.11", "line a 0 0 0 1 0 0", "point c 1 1 0", "modbus m", "installation", "script",
                "enableConveyorTracking true", "encoderTypeDropdown Absolute", "absoluteCount m", "conveyorType Linear",
                "linearDirection a", "tpu 1000", "switchDirection",
                "selectConveyor Conveyor 2 (disabled)", "enableConveyorTracking true", "encoderTypeDropdown Incremental",
                "incrementalMode Quadrature", "aInput digital_in[2]", "bInput digital_in[3]", "conveyorType Circular",
                "centerPoint c", "tpr 4096", "script");

        // The first script is only a header. A thread copies Modbus m into encoder 0, and the
        // linear call gets line a's two points, 1000 ticks and encoder 0.
        // encoder_enable_pulse_decode(1, 1, 2, 3) is encoder 1, decoder type 1 (Quadrature's
        // index) and pins 2 and 3; the circular call gets centre c, 4096 ticks, False for rotate
        // tool and encoder 1.
        assertEquals("== installation ==\n== installation ==\n"
                + "encoder_enable_set_tick_count(0, 2)\n"
                + "thread absoluteEncoder0():\n"
                + "  while (True):\n"
                + "    encoder_set_tick_count(0, modbus_get_signal_status(\"m\"))\n"
                + "    sync()\n"
                + "  end\n"
                + "end\n"
                + "encoder_thread0 = run absoluteEncoder0()\n"
                + "def start_conveyor_tracking0():\n"
                + "  track_conveyor_linear(pose_sub(p[0.0, 0.0, 0.0, 0.0, 0.0, 0.0], p[1.0, 0.0, 0.0, 0.0, 0.0, 0.0]), 1000, 0)\n"
                + "end\n"
                + "encoder_enable_pulse_decode(1, 1, 2, 3)\n"
                + "def start_conveyor_tracking1():\n"
                + "  track_conveyor_circular(p[1.0, 1.0, 0.0, 0.0, 0.0, 0.0], 4096, False, 1)\n"
                + "end\n", out);
    }

    @Test
    public void savedInstallationLoadsBack() throws Exception {
        File file = folder.newFile();
        // Writes unsuffixed keys with no minor.version; they load as conveyor 1's settings.
        Files.write(file.toPath(), ("major.version=5\nenabled=true\nencoderType=1\nincrementalMode=2\napin=1\n"
                + "conveyorType=2\ncenterPoint=c\ntpr=360\n").getBytes("UTF-8"));
        String script = "encoder_enable_pulse_decode(0, 2, 1, 0)\n"
                + "def start_conveyor_tracking0():\n"
                + "  track_conveyor_circular(c, 360, False, 0)\n"
                + "end\n";

        // Point c is a variable, so the script refers to it by name instead of a pose literal.
        String out = run("5.11", file, "point c 0 0 0 variable", "installation", "tpr 360",
                "selectConveyor Conveyor 2 (disabled)", "show", "script");
        assertTrue(out.endsWith("== installation ==\n" + script));
        assertTrue(out.contains("encoderTypeDropdown: visible, enabled, text: , items: [Undefined, Incremental, Absolute], selected: Undefined"));
        // Once saved, only suffixed keys such as enabled_0 remain.
        assertFalse(read(file).contains("\nenabled="));
        assertTrue(read(file).contains("enabled_0=true"));

        // The same model on a 3.15 host gives the same script, and the save rewrites the version
        // keys to 3.15.
        assertTrue(run("3.15", file, "point c 0 0 0 variable", "script").endsWith(script));
        assertTrue(read(file).contains("major.version=3\nminor.version=15\n"));

        // On a 5.2 host no tracking script is generated and the conveyor is saved as disabled.
        assertTrue(run("5.2", file, "point c 0 0 0 variable", "script").endsWith("== installation ==\n"));
        String model = read(file);
        assertTrue(model.contains("enabled_0=false") && model.contains("major.version=5\nminor.version=2\n"));
    }

    @Test
    public void programNodeTracksItsConveyorWhileItsChildrenRun() throws Exception {
        // Conveyor 2 is defined, and the program node is shown once before choosing it and once
        // after.
        String out = run("5.11", "line a 0 0 0 1 0 0", "modbus m", "installation",
                "selectConveyor Conveyor 2 (disabled)", "enableConveyorTracking true", "encoderTypeDropdown Absolute",
                "absoluteCount m", "conveyorType Linear", "linearDirection a",
                "program", "show", "conveyorSelection Conveyor 2", "child sleep(0.5)", "show", "script");

        // A new node starts on Conveyor 1, which is disabled, and reports undefined.
        assertTrue(out.contains("node title: Track Conveyor 1 (disabled), defined: false\n"));
        assertTrue(out.contains("node title: Track Conveyor 2, defined: true\n"));
        // Conveyor 2 is index 1, so start_conveyor_tracking1 is called, and the child's script
        // sits between start and stop.
        assertTrue(out.endsWith("== Track Conveyor 2 ==\nstart_conveyor_tracking1()\nsleep(0.5)\nstop_conveyor_tracking()\n"));
    }

    @Test
    public void deprecatedNodesStartAndStopConveyor1() throws Exception {
        // The first Start node is made before any conveyor is defined; conveyor 1 is then made
        // absolute and circular, and a second Start node is created.
        String out = run("5.11", "point c 0 0 0", "modbus m", "program StartConveyorTracking", "child sleep(1)",
                "program StopConveyorTracking", "script", "installation", "enableConveyorTracking true",
                "encoderTypeDropdown Absolute", "absoluteCount m", "conveyorType Circular", "centerPoint c",
                "program StartConveyorTracking", "show");

        // Even while undefined, the Start node calls conveyor 1's function, index 0. The child
        // command added no script under it, and Stop emits stop_conveyor_tracking.
        assertTrue(out.contains("== Start Conveyor Tracking (not defined) ==\nstart_conveyor_tracking0()\n"
                + "== Stop Conveyor Tracking ==\nstop_conveyor_tracking()\n"));
        // Once conveyor 1 is defined, a new Start node reports defined and loses the not-defined
        // suffix.
        assertTrue(out.endsWith("== Start Conveyor Tracking ==\nnode title: Start Conveyor Tracking, defined: true\n"));
    }
}
