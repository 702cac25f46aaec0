package com.cisco.wfframework.editor.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cisco.prompt.steps.CreateContainerPromptStepBeanInfo;
import com.cisco.prompt.steps.CreateContainerPromptStepCustomizer;
import com.cisco.wf.steps.http.GetHttpEnvDialog;
import com.cisco.wfapi.expression.ExpressionDialog;
import com.cisco.wfframework.editor.ui.wfc.WFWorkflowDTContainerImpl;
import com.cisco.wfframework.obj.WFBeanStep;
import com.cisco.wfframework.obj.WFNameValuePair;
import com.cisco.wfframework.obj.WFTreeWorkflow;
import com.cisco.wfframework.obj.WFWorkflow;
import com.cisco.wfframework.obj.WFWorkflowContextDefinition;
import com.cisco.wfframework.steps.core.StepInc;
import com.cisco.wfframework.steps.core.StepIncBeanInfo;
import com.cisco.wfframework.steps.core.StepStartBeanInfo;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.beans.BeanInfo;
import java.beans.Customizer;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Step customizers as the editor opens them (WFTreeView.onStepProps): the customizer the step's
 * BeanInfo names, set on a new step inside a workflow and shown in a WFCustomizerDialog. Needs a
 * display (.ci/run gives one with xvfb-run).
 */
public class StepCustomizersTest {

    static final String[][] VARIABLES = {{"s", "java.lang.String"}, {"n", "java.lang.Integer"},
        {"contact", "com.cisco.contact.Contact"}, {"doc", "com.cisco.doc.Document"},
        {"prompt", "com.cisco.prompt.Playable"}};

    /** The prompt customizers' language panels create it in the working directory. */
    static final File LANGUAGES = new File("LanguagePanel.properties");
    static boolean languagesExisted;

    Frame frame = new Frame("Properties");

    @BeforeClass
    public static void designTime() {
        languagesExisted = LANGUAGES.exists();
        java.beans.Beans.setDesignTime(true);
        WFWorkflow.setContainer(new WFWorkflowDTContainerImpl());
    }

    @After
    public void close() {
        frame.dispose();
    }

    @AfterClass
    public static void clean() {
        if (!languagesExisted)
            LANGUAGES.delete();
    }

    static WFWorkflowContextDefinition context() {
        Vector v = new Vector();
        for (String[] var : VARIABLES)
            v.addElement(new WFNameValuePair(var[0], var[1], null));
        return new WFWorkflowContextDefinition(v);
    }

    /** A new step of the BeanInfo's kind, inserted after the start step of a new workflow. */
    static WFBeanStep newStep(String beanInfo) throws Exception {
        WFWorkflow wf = new WFWorkflow();
        wf.setContextDefinition(context());
        WFBeanStep start = new WFBeanStep(StepStartBeanInfo.class.getName());
        wf.setStartStep(start);
        WFBeanStep step = new WFBeanStep(beanInfo);
        new WFTreeWorkflow(wf).getTreeWorkflowNode(start).insertAfter(step);
        return step;
    }

    static List<Component> all(Container c, Class type) {
        List<Component> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                found.add(child);
            if (child instanceof Container)
                found.addAll(all((Container) child, type));
        }
        return found;
    }

    @Test
    public void everyCustomizerOpensOnANewStepAndOkStoresTheEditedValue() throws Exception {
        Path classes = Paths.get(WFBeanStep.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        List<String> beanInfos;
        try (Stream<Path> files = Files.walk(classes)) {
            beanInfos = files.map(f -> classes.relativize(f).toString())
                .filter(f -> f.endsWith("BeanInfo.class"))
                .map(f -> f.substring(0, f.length() - 6).replace('/', '.')).sorted().collect(Collectors.toList());
        }
        List<String> failed = new ArrayList<>();
        int opened = 0;
        for (String beanInfo : beanInfos) {
            Class customizerClass = ((BeanInfo) Class.forName(beanInfo).getDeclaredConstructor().newInstance())
                .getBeanDescriptor().getCustomizerClass();
            if (customizerClass == null)
                continue;
            // as WFBeanStep.getCustomizer, which hides what setObject throws
            WFBeanStep step = newStep(beanInfo);
            Customizer customizer = (Customizer) customizerClass.getDeclaredConstructor().newInstance();
            try {
                customizer.setObject(step.getBean());
                new WFCustomizerDialog(frame, customizer, step).dispose();
                opened++;
            } catch (Exception e) {
                failed.add(customizerClass.getSimpleName() + ": " + e);
            }
        }
        assertEquals("customizers that fail on a new step", Arrays.asList(), failed);
        assertTrue(opened + " customizers", opened > 80);
        // the expression editor that an expression field's "..." button opens (ExpressionPanel)
        new ExpressionDialog(frame, "Expression Editor", true).setContext(context());

        WFBeanStep step = newStep(StepIncBeanInfo.class.getName());
        WFCustomizerDialog dialog = new WFCustomizerDialog(frame, step.getCustomizer(), step);
        List<Object> applied = new ArrayList<>();
        dialog.addListener(s -> applied.add(s));
        Choice variable = (Choice) all(dialog, Choice.class).get(0);
        assertEquals("", variable.getSelectedItem());
        variable.select("n");
        for (Component b : all(dialog, Button.class))
            if (((Button) b).getLabel().equals("OK"))
                b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, "OK"));
        assertEquals("n", ((StepInc) step.getBean()).getVarName());
        assertEquals(Arrays.asList(step), applied);
    }

    /** Get Http Contact Info, Environment tab: SERVER_PORT is stored in an Integer variable. */
    @Test
    public void environmentDialogOffersIntegerVariablesForServerPort() {
        GetHttpEnvDialog dialog = new GetHttpEnvDialog(frame, false);
        dialog.setEnvironmentName("SERVER_PORT");
        dialog.setEnvironmentVariable("");
        dialog.setContext(context());
        dialog.show();
        Choice variable = (Choice) all(dialog, Choice.class).get(0);
        assertEquals(2, variable.getItemCount());
        assertEquals("n", variable.getItem(0));
        dialog.dispose();
    }

    /** Create Container Prompt opened on a step outside any workflow: nothing to edit, OK closes. */
    @Test
    public void containerPromptCustomizerWithoutAContextCanClose() throws Exception {
        CreateContainerPromptStepCustomizer customizer = new CreateContainerPromptStepCustomizer();
        customizer.setObject(new WFBeanStep(CreateContainerPromptStepBeanInfo.class.getName()).getBean());
        assertTrue(customizer.canClose());
    }
}
