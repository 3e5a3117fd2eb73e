/*
 * Builds the Swing control panel around a Rich simulator and turns user input into simulator
 * calls. The constructor creates the image cache, the Rich component, four grid-bag control
 * groups, a help tab and a 100 ms Timer that stays stopped until start(). Buttons, check boxes and
 * most text fields send their action command to actionPerformed, which updates the shared settings
 * (particle type, mass, momentum, angle, fire rate and the random flags) and forwards the particle
 * choice to Rich. fireParticle turns those settings into a momentum vector and a start point; it
 * runs on the "fire" command or, with random fire on, on timer ticks at a chance set by the rate.
 */
package cbsw.applet;

import cbsw.rich.Optic;
import cbsw.rich.Particle;
import cbsw.rich.Rich;
import cbsw.rich.RichImages;
import cbsw.rich.Vector3D;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;

/**
 * Listens to its own timer and to most controls; the refractive-index and frame-speed fields are
 * wired to Rich instead.
 */
public class RichAnimator implements ActionListener {
    // Simulator...
    Rich rich;                                // The main simulator
    Timer timer;                              // Event timer
    /**
     * Incremented once per timer event, whether or not a particle is fired.
     */
    int ticks;                                // Event ticks

    JLayeredPane elevation, upperImage, lowerImage;
    JLabel label;
    Image particle;

    /**
     * Size passed to the Rich constructor and reported by getBgWidth and getBgHeight.
     */
    int bgWidth=600, bgHeight=500;

    LinkedList particles;
    RichImages imgs;

    Vector3D pressPoint;
    Vector3D releasePoint;

    /**
     * UNSPECIFIED here marks a mass typed by the user rather than taken from the table.
     */
    int particleType = Particle.KAON;
    /**
     * Starts as the kaon table entry, so type and mass agree before any button is pressed.
     */
    double mass = Particle.massTable[Particle.KAON];
    double beta = 1.0;

    // GUI...
    JEditorPane editorPane;                   // Help text..
    JTabbedPane controlTabs;                  // Tabs of different front panels
    JPanel animationPanel;                    // Animation in one of the tabs
    ButtonGroup projectionButtons;            // Plane or conical
    JButton planeProjection;
    JButton conicalProjection;
    JTextField speedControl;
    JPanel pidPanel;                          // Particle ID systems buttons
    ButtonGroup pidButtons;
    JButton pionButton;                       // PID gif buttons
    JButton kaonButton;
    JButton protonButton;
    JButton godButton;
    JTextField massControl;
    JTextField betaControl;
    ButtonGroup momentumButtons;              // Mouse/fixed momentum buttons
    JButton mouseMomentumButton;
    JButton fixedMomentumButton;
    JTextField momentumControl;
    JTextField angleControl;
    JTextField fireRateControl;

    JScrollPane helpText;

    /**
     * Set from the check boxes and the momentum radio buttons; read by the tick branch and by
     * fireParticle.
     */
    boolean randomFire = false;
    boolean randomParticle = false;
    boolean randomMomentum = false;

    /**
     * Expected particles per second under random fire, since each 100 ms tick fires with
     * probability fireRate * 0.1.
     */
    double fireRate = 0.5;
    double momentum = 10.0;
    /**
     * Radians, because fireParticle feeds it to Math.cos and Math.sin.
     */
    double angle = 0.1;

    JPanel cherenkovPanel;                    // Cherenkov settings
    JTextField indexControl;


    // Handles timer ticks (no action command) and events from the GUI controls.
    @Override
    public void actionPerformed(ActionEvent event) {
        // A Swing Timer sends events with a null action command unless one is set, and that null
        // is how ticks are told apart from control events.
        String name = event.getActionCommand();

        if (name == null) {            // A tick of the main timer
            ticks++;                   // Count the tick
            if (!randomFire) return;

            // Example: fireRate 0.5 gives prob 0.05 per tick, about one particle every two
            // seconds; any rate of 10 or more fires on every tick.
            double prob = fireRate * 0.1;
            if (Math.random() > prob) return;
            fireParticle();
            return;
        }

        // If we get an event for the momentum control, parse it and use it.
        if (name.equals("momentum"))
            momentum = Double.parseDouble(((JTextField)event.getSource()).getText());

        // Text fields report on Enter. Text that is not a number makes parseDouble throw
        // NumberFormatException, so the old value stays and the rest of this event's checks are
        // skipped.
        if (name.equals("angle"))
            angle = Double.parseDouble(((JTextField)event.getSource()).getText());

        // A typed mass switches to an unspecified particle, so the value is not tied to any table
        // entry.
        if (name.equals("mass")) {
            particleType = Particle.UNSPECIFIED;
            mass = Double.parseDouble(((JTextField)event.getSource()).getText());
        }

        // Table particles lock the mass field and take their mass from Particle.massTable by type.
        if (name.equals("kaonButton")) {
            massControl.setEnabled(false);
            particleType = Particle.KAON;
            mass = Particle.massTable[particleType];
        }

        if (name.equals("pionButton")) {
            massControl.setEnabled(false);
            particleType = Particle.PION;
            mass = Particle.massTable[particleType];
        }

        if (name.equals("protonButton")) {
            massControl.setEnabled(false);
            particleType = Particle.PROTON;
            mass = Particle.massTable[particleType];
        }

        // Play God unlocks the mass field and uses whatever text it holds right now.
        if (name.equals("godButton")) {
            massControl.setEnabled(true);
            particleType = Particle.UNSPECIFIED;
            mass = Double.parseDouble(massControl.getText());
        }
        // Runs for every control event, not only the particle ones, so Rich always gets the
        // current type and mass; for other commands it re-sends unchanged values.
        rich.setParticle(particleType, mass);

        // Projection control...
        if (name.equals("conicalProjection"))
            Particle.setConicalProjection();

        if (name.equals("planeProjection"))
            Particle.setPlaneProjection();

        // Momentum controls...
        if (name.equals("fixedMomentum")) {
            // The momentum and angle fields only matter in fixed mode, so they are enabled only
            // there.
            momentumControl.setEnabled(true);
            angleControl.setEnabled(true);
            randomMomentum = false;
        }

        if (name.equals("randomMomentum")) {
            momentumControl.setEnabled(false);
            angleControl.setEnabled(false);
            randomMomentum = true;
        }

        // Random fire control...
        if (name.equals("randomFire")) {
            JCheckBox checkBox = (JCheckBox)event.getSource();
            // The box's own selected state decides the mode, so the flag always matches what the
            // user sees.
            if (checkBox.isSelected()) {
                // The rate field is editable only while random fire is on.
                fireRateControl.setEnabled(true);
                randomFire = true;
            } else {
                fireRateControl.setEnabled(false);
                randomFire = false;
            }
        }

        if (name.equals("fire"))
            fireParticle();

        if (name.equals("fireRate"))
            fireRate = Double.parseDouble(((JTextField)event.getSource()).getText());

        // Random particle...
        if (name.equals("randomParticle")) {
            JCheckBox checkBox = (JCheckBox)event.getSource();
            if (checkBox.isSelected()) {
                // While random particles are on, all four particle buttons are locked; the mass
                // field keeps whatever state it had.
                pionButton.setEnabled(false);
                kaonButton.setEnabled(false);
                protonButton.setEnabled(false);
                godButton.setEnabled(false);
                randomParticle = true;
            } else {
                pionButton.setEnabled(true);
                kaonButton.setEnabled(true);
                protonButton.setEnabled(true);
                godButton.setEnabled(true);
                randomParticle = false;
            }
        }

        // Some general controls...
        if (name.equals("pause")) rich.stop();
        if (name.equals("resume")) rich.start();
    }

    /**
     * Builds one particle from the current settings and passes it to Rich; used by the Fire now
     * button and by random-fire ticks.
     */
    public void fireParticle() {
        int _type;
        double _mom;
        double _theta;

        // Pick a particle type at random (1 to 3)...
        if (randomParticle) {
            // (int)(Math.random() * 3.0) is 0, 1 or 2, which is added to PION; the two clamps keep
            // the result between PION and PROTON.
            _type = (int)(Math.random() * 3.0) + Particle.PION;
            if (_type > Particle.PROTON) _type = Particle.PROTON;
            if (_type < Particle.PION) _type = Particle.PION;
        } else {
            _type = particleType;
        }

        // Set momentum and angle random, or to a fixed value...
        if (randomMomentum) {
            // Random mode draws the angle from [-0.3, 0.3) radians and the momentum from [0, 15).
            _theta = (Math.random() - 0.5) * 0.6;
            _mom = Math.random() * 15.0;
        } else {
            _theta = angle;
            _mom = momentum;
        }

        // Construct momentum vector and starting point from momentum and angle...
        Vector3D _p = new Vector3D(_mom * Math.cos(_theta), _mom * Math.sin(_theta), 0.0);
        // Momentum lies in the x-y plane along the angle, and the start point sits on the same ray
        // at half the upper mirror radius r. Example: angle 0.1 and momentum 10 give p ≈ (9.950,
        // 0.998, 0) and start ≈ (0.4975 r, 0.0499 r, 0).
        Vector3D _start = new Vector3D(Optic.Up.mirrorRadius * Math.cos(_theta) / 2.0,
                Optic.Up.mirrorRadius * Math.sin(_theta) / 2.0, 0.0);
        _start.show(); _p.show();
        rich.fireParticle(_type, _start, _p);
    }

    public RichAnimator(Container pane, JMenuBar menuBar) {
        // Must come before the control builders, which read every button icon from imgs.cache.
        imgs = new RichImages();

        // Create the tabbed pane.
        controlTabs = new JTabbedPane();

        controlTabs.setOpaque(true);
        controlTabs.setBackground(new Color(75, 200, 150));

        // First tab is the main animation controls...
        JPanel panel = new JPanel(false);

        panel.setLayout(new BorderLayout());

        // Must exist before addFrontPageControls, which reads its refractive index and frame rate
        // and registers it as the listener for those two fields.
        rich = new Rich(bgWidth, bgHeight);          // The RICH simulator
        panel.add(rich, BorderLayout.CENTER);

        addFrontPageControls(panel);

        // Graphic is tab 0 and is selected first; Help is added after it.
        controlTabs.addTab("Graphic", null, panel, "Simulator");
        controlTabs.setSelectedIndex(0);

        JPanel helpTab = new JPanel(false);
        helpTab.setLayout(new BorderLayout());

        // Help about the manual controls...
        try { editorPane = new JEditorPane((URL)RichImages.documentCache.get("helpText.html")); }
        catch (Exception err) {
            // Any failure here, such as a missing cache entry or a page that cannot load, leaves
            // an empty editor in the Help tab instead.
            System.err.println("Warning: " + err.getMessage());
            editorPane = new JEditorPane();
        }
        editorPane.setEditable(false);
        editorPane.setBorder(new BevelBorder(BevelBorder.RAISED));
        helpText = new JScrollPane(editorPane);
        helpText.setPreferredSize(new Dimension(300, 300));
        helpTab.add(helpText, BorderLayout.CENTER);

        controlTabs.addTab("Help", null, helpTab, "Helpful information");

        pane.add(controlTabs);

        // Fires every 100 ms, the period that actionPerformed scales fireRate to.
        timer = new Timer(100, this);
        timer.setInitialDelay(0);             // We want the first event dead on
        // Coalescing merges queued ticks when the event thread falls behind, so a backlog does not
        // turn into a burst of random shots.
        timer.setCoalesce(true);              // Event coalescing
        timer.stop();                         // Timer is started later via start()

        particles = new LinkedList();
    }

    /**
     * Creates a radio button, sends its command to this listener, joins it to the group so only
     * one stays selected, and places it with c. The container must use GridBagLayout, or the cast
     * throws ClassCastException.
     */
    public void addRadioButton(ButtonGroup group, JPanel container, String label, String name,
                               GridBagConstraints c, boolean defaultSelected) {
        JRadioButton button = new JRadioButton(label, defaultSelected);
        button.setActionCommand(name);
        button.addActionListener(this);
        group.add(button);
        ((GridBagLayout)container.getLayout()).setConstraints(button, c);
        container.add(button);
    }

    /**
     * Gives an existing button the same wiring as addRadioButton; the caller supplies its label
     * and icon.
     */
    public void addButton(JButton button, ButtonGroup group, JPanel container, String name, GridBagConstraints c) {
        button.setActionCommand(name);
        button.addActionListener(this);
        group.add(button);
        ((GridBagLayout)container.getLayout()).setConstraints(button, c);
        container.add(button);
    }

    /**
     * Lays out two rows: pause, resume and refractive index on row 0, and the projection radio
     * buttons and frame speed on row 1. It then places the panel at column 0, row 1 of
     * animationPanel.
     */
    public void addMiscControls(JPanel animationPanel) {
        // One constraints object is reused throughout. GridBagLayout.setConstraints stores a copy,
        // so later edits do not move components already placed, but any field not reset carries
        // over to the next component.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        GridBagLayout gridbag = new GridBagLayout();

        // Pause and resume controls...
        JPanel miscellaneousControls = new JPanel(false);
        miscellaneousControls.setLayout(gridbag);
        miscellaneousControls.setBorder(BorderFactory.createTitledBorder("Miscellaneous controls"));

        JButton pauseButton = new JButton("Pause", new ImageIcon((Image)imgs.cache.get("redsquare16.gif")));
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.gridx = 0; gridBagConstraints.gridy = 0; gridBagConstraints.gridwidth =
                1; gridBagConstraints.gridheight = GridBagConstraints.RELATIVE;
        pauseButton.setActionCommand("pause");
        pauseButton.addActionListener(this);
        gridbag.setConstraints(pauseButton, gridBagConstraints);
        miscellaneousControls.add(pauseButton, gridBagConstraints);

        JButton resumeButton = new JButton("Resume", new ImageIcon((Image)imgs.cache.get("greencircle16.gif")));
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.gridx = 1; gridBagConstraints.gridy = 0; gridBagConstraints.gridwidth =
                1; gridBagConstraints.gridheight = GridBagConstraints.RELATIVE;
        resumeButton.setActionCommand("resume");
        resumeButton.addActionListener(this);
        gridbag.setConstraints(resumeButton, gridBagConstraints);
        miscellaneousControls.add(resumeButton, gridBagConstraints);

        // Here we have controls about the RICH detector...
        JLabel l = new JLabel("Refractive index");
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.gridx = 2; gridBagConstraints.gridy = 0; gridBagConstraints.gridwidth = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridheight = GridBagConstraints.RELATIVE;
        gridbag.setConstraints(l, gridBagConstraints);
        miscellaneousControls.add(l);

        // Starts with Rich's current value; its events go to rich, so the "refractiveIndex"
        // command never reaches actionPerformed.
        indexControl = new JTextField(Double.toString(rich.getRefractiveIndex()), 10);
        indexControl.setActionCommand("refractiveIndex");
        indexControl.addActionListener(rich);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridx = 3; gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.gridheight = GridBagConstraints.RELATIVE;
        gridbag.setConstraints(indexControl, gridBagConstraints);
        miscellaneousControls.add(indexControl);

        projectionButtons = new ButtonGroup();
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.gridx = 0; gridBagConstraints.gridy = 1; gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = GridBagConstraints.REMAINDER;
        // The two projection buttons alone share projectionButtons, so picking one clears the
        // other; Conical starts selected.
        addRadioButton(projectionButtons, miscellaneousControls, "Plane projection", "planeProjection", gridBagConstraints, false);

        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.gridx = 1; gridBagConstraints.gridy = 1; gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = GridBagConstraints.REMAINDER;
        addRadioButton(projectionButtons, miscellaneousControls, "Conical projection", "conicalProjection", gridBagConstraints, true);

        l = new JLabel("Frame speed");
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.gridx = 2; gridBagConstraints.gridy = 1; gridBagConstraints.gridwidth = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridheight = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(l, gridBagConstraints);
        miscellaneousControls.add(l);

        // Also reports to rich, not to this class.
        speedControl = new JTextField(Integer.toString(rich.getFramesPerSecond()), 10);
        speedControl.setActionCommand("framesPerSecond");
        speedControl.addActionListener(rich);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridx = 3; gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.gridheight = GridBagConstraints.REMAINDER;
        // Only this last cell gets weight, so spare space in the panel goes to it.
        gridBagConstraints.weightx = 1.0; gridBagConstraints.weighty = 1.0;
        gridbag.setConstraints(speedControl, gridBagConstraints);
        miscellaneousControls.add(speedControl);

        // Load everything...
        GridBagLayout g = (GridBagLayout)animationPanel.getLayout();

        // Weights go back to 0 here because the frame-speed field left them at 1.0.
        gridBagConstraints.anchor = GridBagConstraints.EAST; gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1; gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0; gridBagConstraints.gridheight = GridBagConstraints.REMAINDER;
        gridBagConstraints.gridwidth = 1; gridBagConstraints.fill = GridBagConstraints.BOTH;
        g.setConstraints(miscellaneousControls, gridBagConstraints);

        animationPanel.add(miscellaneousControls);
    }

    /* This is the particle selection panel
    */
    public void addParticleControls(JPanel animationPanel) {
        // Row 0 holds the four particle buttons and the mass field, and row 1 the random-particle
        // box; the panel goes to column 0, row 0 of animationPanel.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        GridBagLayout gridbag = new GridBagLayout();

        JPanel particleControls = new JPanel(false);
        particleControls.setLayout(gridbag);
        particleControls.setBorder(BorderFactory.createTitledBorder("Particle selection"));

        ButtonGroup group = new ButtonGroup();

        // PID buttons...
        pionButton = new JButton("Pion", new ImageIcon((Image)imgs.cache.get(Particle.gifTable[Particle.PION])));
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.gridx = 0; gridBagConstraints.gridy = 0; gridBagConstraints.gridheight =
                GridBagConstraints.RELATIVE; gridBagConstraints.gridwidth = 1;
        addButton(pionButton, group, particleControls, "pionButton", gridBagConstraints);

        kaonButton = new JButton("Kaon", new ImageIcon((Image)imgs.cache.get(Particle.gifTable[Particle.KAON])));
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.gridx = 1; gridBagConstraints.gridy = 0; gridBagConstraints.gridheight =
                GridBagConstraints.RELATIVE; gridBagConstraints.gridwidth = 1;
        addButton(kaonButton, group, particleControls, "kaonButton", gridBagConstraints);

        protonButton = new JButton("Proton", new ImageIcon((Image)imgs.cache.get(Particle.gifTable[Particle.PROTON])));
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.gridx = 2; gridBagConstraints.gridy = 0; gridBagConstraints.gridheight =
                GridBagConstraints.RELATIVE; gridBagConstraints.gridwidth = 1;
        addButton(protonButton, group, particleControls, "protonButton", gridBagConstraints);

        godButton = new JButton("Play God", new ImageIcon((Image)imgs.cache.get(Particle.gifTable[Particle.UNSPECIFIED])));
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.gridx = 3; gridBagConstraints.gridy = 0; gridBagConstraints.gridheight =
                GridBagConstraints.RELATIVE; gridBagConstraints.gridwidth = GridBagConstraints.RELATIVE;
        addButton(godButton, group, particleControls, "godButton", gridBagConstraints);

        // Starts disabled and showing the kaon mass; only Play God enables it.
        massControl = new JTextField(Double.toString(mass), 10);
        massControl.setEnabled(false);
        massControl.setActionCommand("mass");
        massControl.addActionListener(this);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridx = 4; gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(massControl, gridBagConstraints);
        particleControls.add(massControl);

        JCheckBox randomParticleControl = new JCheckBox("Choose particle type at random", false);
        randomParticleControl.setActionCommand("randomParticle");
        randomParticleControl.addActionListener(this);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridx = 0; gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.gridheight = GridBagConstraints.REMAINDER;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridbag.setConstraints(randomParticleControl, gridBagConstraints);
        particleControls.add(randomParticleControl);

        GridBagLayout g = (GridBagLayout)animationPanel.getLayout();

        // Weights are reset because the check box above left them at 1.0.
        gridBagConstraints.anchor = GridBagConstraints.EAST; gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0; gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0; gridBagConstraints.gridheight = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridwidth = 1; gridBagConstraints.fill = GridBagConstraints.BOTH;
        g.setConstraints(particleControls, gridBagConstraints);

        animationPanel.add(particleControls);
    }

    /**
     * Stacks the Random and Fixed radio buttons, then the momentum and angle fields, and places
     * the panel at column 1, row 0. Preselecting Fixed fires no action event, so
     * randomMomentum=false and the enabled fields must already match it.
     */
    public void addMomentumControls(JPanel animationPanel) {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        GridBagLayout gridbag = new GridBagLayout();

        JPanel momentumControls = new JPanel(false);
        momentumControls.setLayout(gridbag);
        momentumControls.setBorder(BorderFactory.createTitledBorder("Momentum controls"));

        // Momentum buttons...
        ButtonGroup momentumGroup = new ButtonGroup();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridx = 0; gridBagConstraints.gridy = 0; gridBagConstraints.gridwidth =
                GridBagConstraints.REMAINDER;
        gridBagConstraints.gridheight = 1;
        addRadioButton(momentumGroup, momentumControls, "Random", "randomMomentum", gridBagConstraints, false);

        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridx = 0; gridBagConstraints.gridy = 1; gridBagConstraints.gridwidth =
                GridBagConstraints.REMAINDER;
        gridBagConstraints.gridheight = 1;
        addRadioButton(momentumGroup, momentumControls, "Fixed", "fixedMomentum", gridBagConstraints, true);

        // Momentum label and text field...
        JLabel l = new JLabel("Momentum");
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.gridx = 0; gridBagConstraints.gridy = 2; gridBagConstraints.gridwidth =
                GridBagConstraints.RELATIVE;
        gridBagConstraints.gridheight = GridBagConstraints.RELATIVE;
        gridbag.setConstraints(l, gridBagConstraints);
        momentumControls.add(l);

        momentumControl = new JTextField(Double.toString(momentum), 10);
        momentumControl.setEnabled(true);
        momentumControl.setActionCommand("momentum");
        momentumControl.addActionListener(this);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridx = 2; gridBagConstraints.gridy = 2; gridBagConstraints.gridwidth =
                GridBagConstraints.REMAINDER;
        gridBagConstraints.gridheight = GridBagConstraints.RELATIVE;
        gridbag.setConstraints(momentumControl, gridBagConstraints);
        momentumControls.add(momentumControl);

        l = new JLabel("Angle");
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.gridx = 0; gridBagConstraints.gridy = 3; gridBagConstraints.gridwidth =
                GridBagConstraints.RELATIVE;
        gridBagConstraints.gridheight = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(l, gridBagConstraints);
        momentumControls.add(l);

        // Text is the default angle in radians.
        angleControl = new JTextField(Double.toString(angle), 10);
        angleControl.setEnabled(true);
        angleControl.setActionCommand("angle");
        angleControl.addActionListener(this);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridx = 2; gridBagConstraints.gridy = 3;
        gridBagConstraints.weightx = 1.0; gridBagConstraints.weighty = 1.0;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.gridheight = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(angleControl, gridBagConstraints);
        momentumControls.add(angleControl);

        // Finish up...
        GridBagLayout g = (GridBagLayout)animationPanel.getLayout();

        gridBagConstraints.anchor = GridBagConstraints.EAST; gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0; gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0; gridBagConstraints.gridheight = GridBagConstraints.REMAINDER;
        gridBagConstraints.gridwidth = GridBagConstraints.RELATIVE; gridBagConstraints.fill =
                GridBagConstraints.BOTH;
        g.setConstraints(momentumControls, gridBagConstraints);

        animationPanel.add(momentumControls);
    }

    /**
     * Builds the shooting panel: the random-fire box, a rate field that stays disabled until the
     * box is checked, and Fire now. It is placed at column 2, row 0 with weight 1, so it takes the
     * spare width.
     */
    public void addActionControls(JPanel animationPanel) {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        GridBagLayout gridbag = new GridBagLayout();

        JPanel shooterControls = new JPanel(false);
        shooterControls.setLayout(gridbag);
        shooterControls.setBorder(BorderFactory.createTitledBorder("Shooting range"));

        JCheckBox randomControl = new JCheckBox("Fire at random", false);
        randomControl.setActionCommand("randomFire");
        randomControl.addActionListener(this);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridx = 0; gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.gridheight = 1;
        gridbag.setConstraints(randomControl, gridBagConstraints);
        shooterControls.add(randomControl);

        // Fire rate label and text field...
        JLabel l = new JLabel("Rate");
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.gridx = 0; gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridheight = GridBagConstraints.RELATIVE;
        gridbag.setConstraints(l, gridBagConstraints);
        shooterControls.add(l);

        fireRateControl = new JTextField(Double.toString(fireRate), 10);
        fireRateControl.setEnabled(false);
        fireRateControl.setActionCommand("fireRate");
        fireRateControl.addActionListener(this);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridx = 2; gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.gridheight = GridBagConstraints.RELATIVE;
        gridbag.setConstraints(fireRateControl, gridBagConstraints);
        shooterControls.add(fireRateControl);

        gridBagConstraints.anchor = GridBagConstraints.WEST;
        JButton fireNow = new JButton("Fire now");
        // Sends "fire", which calls fireParticle once at once.
        fireNow.setActionCommand("fire");
        fireNow.addActionListener(this);
        gridBagConstraints.gridx = 0; gridBagConstraints.gridy = 2;
        gridBagConstraints.weightx = 1.0; gridBagConstraints.weighty = 1.0;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.gridheight = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(fireNow, gridBagConstraints);
        shooterControls.add(fireNow);

        GridBagLayout g = (GridBagLayout)animationPanel.getLayout();

        gridBagConstraints.anchor = GridBagConstraints.EAST; gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0; gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0; gridBagConstraints.gridheight = GridBagConstraints.REMAINDER;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER; gridBagConstraints.fill =
                GridBagConstraints.BOTH;
        g.setConstraints(shooterControls, gridBagConstraints);

        animationPanel.add(shooterControls);
    }

    /**
     * Gives the four builders one shared panel with a GridBagLayout, which each of them casts and
     * fills; the panel goes below the simulator.
     */
    public void addFrontPageControls(JPanel animationPanel) {
        GridBagLayout gridbag = new GridBagLayout();

        JPanel particleIDcontrols = new JPanel(false);
        particleIDcontrols.setLayout(gridbag);
        particleIDcontrols.setBorder(new BevelBorder(BevelBorder.RAISED));

        addParticleControls(particleIDcontrols);
        addMomentumControls(particleIDcontrols);
        addActionControls(particleIDcontrols);
        addMiscControls(particleIDcontrols);

        // SOUTH keeps the controls under the Rich component, which fills CENTER.
        animationPanel.add(particleIDcontrols, BorderLayout.SOUTH);
    }

    /**
     * Begins timer ticks; the first comes at once because the initial delay is 0.
     */
    public void start() {
        timer.start();
    }

    /**
     * Halts ticks, and with them random firing.
     */
    public void stop() {
        timer.stop();
    }

    /**
     * Each of these three returns the matching pane from Rich.
     */
    public JLayeredPane getElevation() {
        return rich.getElevation();
    }

    public JLayeredPane getUpperImage() {
        return rich.getUpperImage();
    }

    public JLayeredPane getLowerImage() {
        return rich.getLowerImage();
    }

    public int getBgWidth() {
        return bgWidth;
    }

    public int getBgHeight() {
        return bgHeight;
    }
}
