/*
 * Wraps a Swing slider as a remote GUI control. Property and style calls store their values in
 * fields and, once the component exists, apply them to it straight away, while initialize builds
 * the component and replays the stored values. User moves reach responseOnAction through a change
 * listener, which records the new value and pushes an event carrying it only when it differs from
 * the last known value. setValue updates that last value before moving the slider, so a value set
 * from the remote side is not sent back as an event. Orientation is held in horizontalStyle and
 * decides the default size and the reported type.
 */
package com.veltera.gui.client.swing;

import com.veltera.gui.ParamsValues;
import com.veltera.gui.RemoteRecordAccept;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RemoteSlider extends RemoteBaseGUIControl {
        public final String rcsid = "$Id: RemoteSlider.java,v 1.12 2008/02/25 09:30:55 asmith Exp $";

        // properties
        private int minValue = 0;
        private int maxValue = 100;
        /**
         * Applied as the slider's extent; 0 leaves the thumb without extra extent.
         */
        private int pageSize = 0;
        private int majorTickSp;
        private int minorTickSp; // tick spacing
        /**
         * A label table is built from this only when it is above 0.
         */
        private int labelsIncrement;
        private boolean horizontalStyle;
        private boolean invertedStyle;
        private boolean showTicksStyle;
        private boolean showLabelsStyle;
        /**
         * Last value known to both sides; change events are compared against it so that only real
         * changes are pushed.
         */
        private int sliderValue = minValue;

        public RemoteSlider(GuiFactoryImpl gf) {
                super(gf);
        }


        public void displayProp() {
        }



        /* (non-Javadoc)
         * @see RemoteBaseGUIControl#getDefaultHeight()
         */
        public float getDefaultHeight() {
                // Horizontal sliders default to 1.5 in height and 0 in width, and vertical ones to
                // 0 in height and 2.7 in width.
                if (horizontalStyle == true) {
                        return 1.5f;
                } else {
                        return 0;
                }
        }

        /* (non-Javadoc)
         * @see RemoteBaseGUIControl#getDefaultWidth()
         */
        public float getDefaultWidth() {
                if (horizontalStyle == true) {
                        return 0;
                } else {
                        return 2.7f;
                }
        }

        /* (non-Javadoc)
         * @see RemoteBaseGUIControl#getGUIControlHeight(float)
         */
        public int getGUIControlHeight(float height) {
                // The factor is scaled by the font's cell height and truncated, e.g. height 16 and
                // factor 1.5 give 24; without a font, a fixed 20 is used.
                if (font != null) {
                        return (int) (font.getHeight() * height);
                }
                return  20; // default
            }

        /* (non-Javadoc)
         * @see RemoteBaseGUIControl#getGUIControlWidth(float)
         */
        public int getGUIControlWidth(float width) {
                // Same scaling by the font's cell width, e.g. width 8 and factor 2.7 give 21.
                if (font != null) {
                        return (int) (font.getWidth() * width);
                }
                return  20; // default
            }

        public String getTitle() {
                return "";
        }

        public String getValue() {
                // String concatenation turns the int into its decimal text, e.g. 42 gives "42".
                return "" +  sliderValue;
        }

        public void initialize() {
                // The component is built once; later calls return early, and property changes
                // after that go straight to the component through setProp and setStyle.
                if(guiComponent != null) {
                        return;
                }
                guiComponent = new PicobolSlider();
                guiComponent.addKeyListener(this);
                PicobolSlider sl = (PicobolSlider) guiComponent;
                // guiComponent is already assigned here, so setHorizontal applies the stored
                // orientation to the new slider.
                setHorizontal(horizontalStyle);
                sl.setInverted(invertedStyle);
                sl.setPaintTicks(showTicksStyle);
                sl.setPaintLabels(showLabelsStyle);

                super.intInitialize();
                // The range is set before the value, so a stored value outside the slider's
                // initial range is not clamped to it.
                sl.setMinimum(minValue);
                sl.setMaximum(maxValue);
                sl.setExtent(pageSize);
                sl.setMinorTickSpacing(minorTickSp);
                sl.setMajorTickSpacing(majorTickSp);
                if (labelsIncrement > 0) {
                    sl.setLabelTable(sl.createStandardLabels(labelsIncrement));
                }
                sl.setValue(sliderValue);
                // The listener is added last, so the setValue call above does not trigger
                // responseOnAction during setup.
                sl.addChangeListener(new ChangeListener() {
                        public void stateChanged(ChangeEvent e) {
                                JSlider src = (JSlider)e.getSource();
                                responseOnAction(src.getValue());
                        }
                });
        }

        public void keyPressed (KeyEvent ke) {
            int key = ke.getKeyCode();
            // Navigation keys are not passed to the base handler, which leaves them to the slider;
            // any other key goes to the base class.
            switch (key){
                case KeyEvent.VK_HOME:
                case KeyEvent.VK_END:
                case KeyEvent.VK_LEFT:
                case KeyEvent.VK_DOWN:
                case KeyEvent.VK_RIGHT:
                case KeyEvent.VK_UP:
                case KeyEvent.VK_PAGE_DOWN:
                case KeyEvent.VK_PAGE_UP:
                   break;
                default:
                   super.keyPressed(ke);
                   break;
            }
        }
        private void responseOnAction(int val) {
                PicobolSlider sl = (PicobolSlider) guiComponent;
                // Any change, pushed or not, first stops the parent window's timer when there is a
                // parent window.
                if ((RemoteDisplayWindow)parentWindow != null)
                        ((RemoteDisplayWindow)parentWindow).stopTimer();

                // When setValue(String) has already stored the value before moving the slider, val
                // equals sliderValue here and no event is pushed.
                if (val != sliderValue) {
                        sliderValue = val;
                        // The record carries fixed values together with the new slider value, and
                        // pushEvent sends it on as this control's event.
                        CobolEventCouple cc = new CobolEventCouple(this, 
                        		new RemoteRecordAccept(7,
                        							   0, 17001, (short)0,
                        							   val, false, false, true));
                        pushEvent(cc);
                }
        }


        public boolean isSelfAct(){
                return false;
        }


        public void setBorder(boolean t) {
        }



        public void setElementAt(int[] idxs) {
        }

        public void setImage(int viewWidth, int viewHeight, int imageId, int strip) {
        }

        public String setProp( java.lang.Integer key, java.lang.String value, int length) {
                PicobolSlider sl = (PicobolSlider) guiComponent;
                // The value is parsed once up front; a non-numeric value makes each known key fail
                // with "0" and leaves its field unchanged.
                int intValue = -1;
                String Return ="0";
                boolean error = false;
                try {
                        intValue = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                        error = true;
                }
                // Each known key stores its value even before the component exists, so initialize
                // can apply it later, and it answers "1" on success.
                switch (key.intValue()) {
                case ParamsValues.A_MAX_VAL :
                        if (!error) {
                                maxValue = intValue;
                                if (sl != null) {
                                        sl.setMaximum(maxValue);
                                }
                                Return ="1";
                        }
                        break;
                case ParamsValues.A_MIN_VAL :
                        if (!error) {
                                minValue = intValue;
                                if (sl != null) {
                                        sl.setMinimum(minValue);
                                }
                                Return = "1";
                        }
                        break;
                case ParamsValues.A_MAJOR_TICK_SPACING :
                        if (!error) {
                                majorTickSp = intValue;
                                if (sl != null) {
                                        sl.setMajorTickSpacing(majorTickSp);
                                }
                                Return = "1";
                        }
                        break;
                case ParamsValues.A_MINOR_TICK_SPACING :
                        if (!error) {
                                minorTickSp = intValue;
                                if (sl != null) {
                                        sl.setMinorTickSpacing(minorTickSp);
                                }
                                Return = "1";
                        }
                        break;
                case ParamsValues.A_LABELS_INCREMENT :
                        if (!error) {
                                labelsIncrement = intValue;
                                // A zero or negative increment is stored but builds no label
                                // table.
                                if (sl != null && labelsIncrement > 0) {
                                        sl.setLabelTable(sl.createStandardLabels(labelsIncrement));
                                }
                                Return = "1";
                        }
                        break;
                case ParamsValues.A_PAGE_SIZE :
                        if (!error) {
                                pageSize = intValue;
                                if (sl != null) {
                                        sl.setExtent(pageSize);
                                }
                                Return = "1";
                        }
                        break;
                // Unknown keys go to the base class whether or not the value parsed.
                default :
                        return super.setProp(key, value, length);
                }
                return Return;
        }

        public void setRowsCols(float r, float c) {
        }

        public void setStyle(int s,boolean set) {
                PicobolSlider sl = (PicobolSlider) guiComponent;

                // s is a bit mask and each set bit applies the same flag: 1 orientation, 2
                // inverted, 4 ticks, 8 labels; e.g. s = 12 with set true turns on both ticks and
                // labels.
                if ((s & 1) == 1) {
                        setHorizontal(set);
                }

                if ((s & 2) == 2) {
                        invertedStyle = set;
                        if (sl != null) {
                                sl.setInverted(set);
                        }
                }

                if ((s & 4) == 4) {
                        showTicksStyle = set;
                        if (sl != null) {
                                sl.setPaintTicks(set);
                        }
                }

                if ((s & 8) == 8) {
                        showLabelsStyle = set;
                        if (sl != null) {
                                sl.setPaintLabels(set);
                        }
                }
        }

        public void setTitle(String v) {
        }


        private void setHorizontal(boolean h) {
                horizontalStyle = h;
                PicobolSlider sl = (PicobolSlider) guiComponent;
                if (sl != null) {
                        // true maps to a horizontal and false to a vertical orientation.
                        sl.setOrientation((horizontalStyle == true) ? SwingConstants.HORIZONTAL
                                        : SwingConstants.VERTICAL);
                }

        }

        public String setValue(String v) {
                try {
                        // The value is stored before the slider moves, so the resulting change
                        // event matches sliderValue and is not pushed back; text that is not a
                        // number is ignored, and null is returned in both cases.
                        sliderValue = Integer.parseInt(v.trim());
                        setValue(sliderValue);
                        return null;
                } catch (NumberFormatException e) {
                        return null;
                }
        }

        private void setValue(int v) {
                PicobolSlider sl = (PicobolSlider) guiComponent;
                if (sl != null) {
                        // The slider is moved only when it shows a different value, which avoids
                        // an extra change event.
                        if (sl.getValue() != sliderValue) {
                                sl.setValue(sliderValue);
                        }
                }
        }

        public void destroy() {
                super.destroy();
        }

        public void handleResponse(int eventAction, int eventId) {
        }

        public void handleResponse(int eventAction, RemoteRecordAccept rra) {
        }

        public void setCols(float cols) {
        }

        public void setRows(float cols) {
        }

        public void intFocusGained() {
        }


        public void setVisible(boolean v) {
                super.setVisible(v);
                // When shown with a zero width or height, the missing size is filled up to the
                // parent's bounds from this control's position, e.g. parent width 600 and x 100
                // give width 500.
                if (v && parentWindow != null && (width == 0 || height == 0)) {
                        Rectangle r = ((RemoteDisplayWindow)parentWindow).getBounds();
                        if (width == 0)
                                width = r.width - x;
                        if (height == 0)
                                height = r.height - y;
                        super.setSize(width, height);
                        // Lays out the slider again at its new size.
                        guiComponent.doLayout();
                }
        }

        public boolean isInputField() {
                return true;
        }

        public String getType() {
                // Reports "hslider" or "vslider" according to the current orientation.
                if (horizontalStyle==true)
                        return "hslider";
                else
                        return "vslider";
        }

}
