package com.tf.calc.view.ui;

import javax.swing.InputMap;
import javax.swing.KeyStroke;

/**
 * This class provides a shared InputMap which binds the cursor and delete keys
 * to action names.
 */
public class ArrowKeyInputMap extends InputMap{
    
    /**
     * A two-dimensional array of String to define the input map.
     */
    private static String[][] keyBindings = {
            
            {"UP", "UpAction"},
            {"DOWN", "DownAction"},
            {"LEFT", "LeftAction"},
            {"RIGHT", "RightAction"},
            {"DELETE", "DeleteAction"}
    };
    
    /**
     * The lone instance of this class
     */
    private static ArrowKeyInputMap instance = null;
    
    /**
     * Get the shared ArrowKeyInputMap, creating it on first use.
     * @return the lone ArrowKeyInputMap
     */
    public static synchronized InputMap getShared() {
        
        // Synchronized so two first calls cannot create two maps. Every caller shares this one
        // instance, so a binding added to it reaches all users.
        if ( instance == null ) {
            instance = new ArrowKeyInputMap();
        }
        
        return instance;
    }
    
    /**
     * Populates the key bindings.
     */
    private ArrowKeyInputMap() {
        
        for (int i = 0; i < keyBindings.length; i++) {
            // Each row pairs a KeyStroke.getKeyStroke name with an action name. The action itself
            // must be in the component's ActionMap.
            put(KeyStroke.getKeyStroke ( keyBindings[i][0] ), keyBindings[i][1]);
        }
    }
}
