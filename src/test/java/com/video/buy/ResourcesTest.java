/*
 * Checks two things under Robolectric. First, every XML file in the layout resource folder
 * inflates against the app theme. Second, every concrete Activity that the source starts or keeps
 * in the ui package resolves in the package manager, and exactly one of them, WelcomeUI, answers
 * the launcher intent. Both tests read source and resource folders by relative path, so they
 * depend on the working directory being the module root.
 */
package com.video.buy;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import server.BuyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Every layout of the app inflates, and the manifest declares every activity the code starts. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test public void everyLayoutInflates() throws Exception {
        BuyServer.shared(); // views such as LikeView ask the server as they are built
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        activity.setTheme(R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failed = new ArrayList<>();
        // listFiles returns null if this relative folder does not exist, and the loop would then
        // fail with a NullPointerException rather than an assertion.
        File[] files = new File("src/main/res/layout").listFiles();
        for (File file : files) {
            String name = file.getName().replace(".xml", "");
            try {
                // The file name is mapped to its generated R.layout field by reflection; a file
                // with no matching field throws here and is recorded like any inflation failure.
                int id = R.layout.class.getField(name).getInt(null);
                // A layout whose root is <merge> can only be inflated into a parent with
                // attachToRoot true, so the flag follows the file's content.
                boolean merge = new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("<merge");
                inflater.inflate(id, new FrameLayout(activity), merge);
            } catch (Throwable t) {
                // Failures are collected, not thrown, so one run reports every broken layout at
                // once.
                failed.add(name + ": " + t);
            }
        }
        // The count guard keeps the test from passing when it reads the wrong or an almost empty
        // folder with nothing to fail.
        assertTrue(failed.toString(), files.length > 80 && failed.isEmpty());
    }

    @Test public void manifestDeclaresEveryActivityTheCodeStarts() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        PackageManager pm = activity.getPackageManager();
        // Every class of src/main/java by simple name, and the classes the code names in an Intent.
        Map<String, String> classes = new HashMap<>();
        TreeSet<String> started = new TreeSet<>();
        Path root = Paths.get("src/main/java");
        // Group 1 is the simple name before the first ".class" after "Intent(" or "setClass(" in
        // the same statement; for example new Intent(this, MainUI.class) yields "MainUI".
        Pattern intent = Pattern.compile("(?:Intent\\(|setClass\\()[^;]*?(\\w+)\\.class");
        try (Stream<Path> walk = Files.walk(root)) {
            for (Path p : (Iterable<Path>) walk.filter(f -> f.toString().endsWith(".java"))::iterator) {
                // A path such as com/video/buy/ui/MainUI.java relative to the root becomes
                // com.video.buy.ui.MainUI.
                String fqn = root.relativize(p).toString().replace(File.separatorChar, '.').replace(".java", "");
                // Keyed by simple name, so if two sources share one, the one walked last wins.
                classes.put(fqn.substring(fqn.lastIndexOf('.') + 1), fqn);
                // Top-level classes of the ui package count as started even when no Intent names
                // them.
                if (fqn.startsWith("com.video.buy.ui.") && !fqn.contains("$")) started.add(fqn);
                Matcher m = intent.matcher(new String(Files.readAllBytes(p), "UTF-8"));
                while (m.find()) started.add(m.group(1));
            }
        }
        TreeSet<String> missing = new TreeSet<>();
        for (String s : started) {
            // Simple names are resolved through the source map; names with no source here, such as
            // platform classes, are skipped.
            String fqn = s.contains(".") ? s : classes.get(s);
            if (fqn == null) continue;
            Class<?> c = Class.forName(fqn);
            // Only concrete Activity subclasses need a manifest entry, so helpers and abstract
            // bases are skipped.
            if (!Activity.class.isAssignableFrom(c) || Modifier.isAbstract(c.getModifiers())) continue;
            try {
                // A missing declaration shows up as NameNotFoundException, which marks the class
                // as missing.
                pm.getActivityInfo(new ComponentName(activity, c), 0);
            } catch (PackageManager.NameNotFoundException e) {
                missing.add(fqn);
            }
        }
        assertTrue("not in the manifest: " + missing, missing.isEmpty());

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(activity.getPackageName());
        List<ResolveInfo> found = pm.queryIntentActivities(launcher, 0);
        // More than one launcher entry, or none, fails here before the class name is checked.
        assertEquals(1, found.size());
        assertEquals("com.video.buy.ui.WelcomeUI", found.get(0).activityInfo.name);
    }
}
