package com.tridium.videoDriver.ui.camera;

import com.tridium.fox.util.FoxRpcUtil;
import com.tridium.ui.UiEnv;
import com.tridium.util.EscUtil;
import com.tridium.videoDriver.VideoDriverLexicon;
import com.tridium.videoDriver.camera.BIVideoCamera;
import com.tridium.videoDriver.camera.BVideoPlaybackChooser;
import com.tridium.videoDriver.dvr.BIVideoDvr;
import com.tridium.videoDriver.ui.multistream.BVideoMultistreamViewer;
import com.tridium.videoDriver.ui.playback.BVideoPlayback;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.logging.Level;

import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.IFilter;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BDropDown;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.workbench.BWbEditor;

/**
 * The BVideoCameraPickerFE Class is used to display a drop-down list
 * allowing the user to select from the video cameras available to a
 * BVideoPlaybackChooser.
 */
public class BVideoCameraPickerFE extends BWbEditor {
    /**
     * Fired when a list item is chosen; handled by doListActionPerformed.
     */
    public static final Action listActionPerformed = newAction(0, null);

    public void listActionPerformed() {
        invoke(listActionPerformed, null, null);
    }

    public static final Topic cameraChosen = newTopic(0, null);

    public void fireCameraChosen(BOrd event) {
        fire(cameraChosen, event, null);
    }

    /*+ @type_provider +*/
    public Type getType() {
        return TYPE;
    }

    /*+ TYPE +*/
    public static final Type TYPE = Sys.loadType(BVideoCameraPickerFE.class);

    /**
     * Constructs the BVideoCameraPickerFE.
     */
    public BVideoCameraPickerFE() {
        // Initialize the drop-down list.
        dropDownList.setMultipleSelection(false);

        // Initialize the drop-down display.
        dropDownDisplay = new BLabel("", BHalign.center);
        dropDownDisplay.setValign(BValign.center);

        // Initialize the drop-down.
        dropDown = new BDropDown(new BBorderPane(dropDownDisplay, BBorder.none, BInsets.make(0.0, 4.0, 0.0, 4.0)),
                dropDownList);

        // Set the drop down as the content.
        setContent(dropDown);

        // Register the listeners and their list actions to support
        // operation of the drop-down menu and its selections.
        linkTo("la", dropDown, BDropDown.valueModified, setModified);
        linkTo("lb", dropDown, BDropDown.actionPerformed, actionPerformed);
        linkTo("lc", dropDownList, BList.actionPerformed, listActionPerformed);
        // Link name must stay unique among the drop-down's links; a cancelled list closes the
        // drop-down.
        dropDown.linkTo("ld_r2d2_c3p0", dropDownList, BList.cancelled, BDropDown.closeDropDown);
    }

    /**
     * Constructs the BVideoCameraPickerFE for a playback chooser.
     */
    public BVideoCameraPickerFE(BWidget parentWidget, BVideoPlaybackChooser videoPlaybackChooser) {
        this();
        this.parentWidget = parentWidget;
        this.videoPlaybackChooser = videoPlaybackChooser;
    }

    /**
     * Readonly disables opening the drop-down; the current selection stays visible.
     */
    protected void doSetReadonly(boolean readonly) { dropDown.setDropDownEnabled(!readonly); }

    /**
     * Loads the editor with the specified camera slot path.
     */
    protected void doLoadValue(BObject value, Context cx) {
        // The value's string form is taken as the slot path to preselect.
        loadSlotPath(value.toString());
    }

    /**
     * Sets the BVideoCameraPickerFE to its default state.
     */
    public void defaultLoad() {
        dropDownDisplay.setText("Choose a Camera");
        dropDownDisplay.setImage(QUESTION_MARK_IMAGE);
    }

    /**
     * Loads the drop-down list with all of the available cameras.
     * <br>
     * Exceptions are eaten!
     *
     * @param slotPath The current slot ord path.
     */
    public void loadSlotPath(String slotPath) {
        loadedSlotPath = slotPath;
        // Default to a "browse" state.
        dropDownDisplay.setText(VideoDriverLexicon.LEX.getText("VideoPlaybackChooserView.ChooseCameraBox.ChooseCamera"));
        dropDownDisplay.setImage(QUESTION_MARK_IMAGE);

        // Add the listbox selections.
        synchronized (dropDownList) { dropDownList.removeAllItems(); }

        // Cleared first so an exception from list() leaves no stale items.
        items = null;

        try {
            // Any failure fetching cameras, including a failed RPC, is only printed, which leaves
            // the list empty in the browse state.
            BComponent[] components = list();
            try {
                Array<BComponent> cArray = new Array(components);
                // Hides cameras whose property is flagged hidden in their parent; components
                // without a parent are kept.
                cArray = cArray.filter(new IFilter() {
                    public boolean accept(Object obj) {
                        BComponent c = (BComponent) obj;
                        BComplex parent = c.getParent();
                        return (parent == null || !Flags.isHidden(parent, c.getPropertyInParent()));
                    }
                });
                // If filtering fails, the unfiltered array is used instead.
                components = (BComponent[]) cArray.trim();
            } catch (Exception e) {
                e.printStackTrace();
            }

            items = new Item[components.length];

            Item match = null;
            for (int i = 0; i < items.length; ++i) {
                // Slots are loaded before Item reads slot path, display name and icon.
                components[i].loadSlots();
                Item item = items[i] = new Item(components[i]);
                // The saved value is matched by exact slot path string.
                if (item.slotPath.equals(slotPath)) {
                    match = item;
                }
                synchronized (dropDownList) { dropDownList.addItem(item.icon, item); }
            }

            if (match != null) {
                dropDownList.setSelectedItem(match);
                // Only perform the list action when an item matched.
                listActionPerformed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the selected camera slot path.
     */
    protected BObject doSaveValue(BObject val, Context cx) {
        return BString.make(saveSlotPath());
    }

    /**
     * Threads that do not stop within 100 ms each stay in the group and are retried by the next
     * stopAll.
     */
    public void stopped() {
        try {
            listPopulatorThreads.stopAll();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the current value of the BVideoCameraPickerFE as a
     * string in the drop-down list.
     *
     * @return slotPath The current ord path.
     */
    public String saveSlotPath() {
        // With no selection, the last loaded slot path is returned; the label text is used only
        // when no slot path was loaded.
        String slotPath = loadedSlotPath != null ? loadedSlotPath : dropDownDisplay.getText();
        Item i = (Item) dropDownList.getSelectedItem();
        if (i != null) slotPath = i.slotPath;
        return slotPath;
    }

    /**
     * Called when a list item is chosen.
     */
    public void doListActionPerformed() {
        syncLabelFromList();

        // Closes any open popup so choosing an item also dismisses the drop-down.
        if (isDropDownOpen()) {
            UiEnv.get().closePopup(null);
        }
    }

    /**
     * Updates the drop-down display with the user's selected camera.
     */
    protected void syncLabelFromList() {
        Object selected = dropDownList.getSelectedItem();
        if (selected != null && selected instanceof Item) {
            Item i = (Item) selected;
            dropDownDisplay.setText(i.displayName);
            dropDownDisplay.setImage(i.icon);
        }
    }

    ListPopulatorThreadGroup listPopulatorThreads = new ListPopulatorThreadGroup();

    protected BWidget parentWidget;

    protected BVideoPlaybackChooser videoPlaybackChooser;

    protected BComponent[] getVideoCameras() {
        BOrdList ordList;
        // Users without admin write on the chooser fetch the camera list through a silent RPC;
        // admins call the chooser directly.
        if (!videoPlaybackChooser.getPermissions(getCurrentContext()).hasAdminWrite()) {
            ordList = (BOrdList) FoxRpcUtil.doSilentRpc(videoPlaybackChooser, "getAllCamerasUsingCacheRPC",
                            new Object[]{})
                    .orElseThrow(() -> new BajaRuntimeException("RPC Failed for VideoPlaybackChooser#getAllCamerasUsingCacheRPC"));
        } else {
            ordList = videoPlaybackChooser.getAllCamerasUsingCache();
        }
        BOrd[] ords = ordList.toArray();
        BComponent[] videoCameras = new BComponent[ords.length];
        for (int i = 0; i < ords.length; ++i) {
            // Each ord is resolved relative to the chooser; a non-component result throws
            // ClassCastException.
            videoCameras[i] = (BComponent) ords[i].get(videoPlaybackChooser);
        }

        return videoCameras;
    }

    public class ListPopulatorThreadGroup {
        LinkedList<RetrieveListItemThread> t;

        public ListPopulatorThreadGroup() {
            t = new LinkedList<RetrieveListItemThread>();
        }

        public synchronized void add(RetrieveListItemThread r) {
            t.add(r);
        }

        public synchronized void stopAll() throws InterruptedException {
            LinkedList<RetrieveListItemThread> itemsToRemove = new LinkedList<RetrieveListItemThread>();
            RetrieveListItemThread r;
            Iterator<RetrieveListItemThread> i = t.iterator();
            r = null;
            while (i.hasNext()) {
                r = i.next();
                if (r != null && r.isAlive()) {
                    r.pleaseStop();
                    // Waits at most 100 ms per thread, so stopAll blocks for at most 100 ms times
                    // the number of live threads.
                    r.join(100L);
                    if (!r.isAlive()) {
                        itemsToRemove.add(r);
                    }
                }
            }
            // Dead threads that were never asked to stop are not removed here.
            t.removeAll(itemsToRemove);
        }

    }

    /**
     * Thread that resolves a camera's display text and icon and
     * updates its item in the drop-down list. It can be stopped
     * when the editor is stopped.
     */
    public class RetrieveListItemThread extends Thread {

        BOrd cameraOrd;
        BVideoCameraPickerFE.Item cameraPickerListItem;
        boolean running;

        /**
         * Creates a new RetrieveListItemThread and registers it
         * with the editor's thread group.
         *
         * @param cameraOrd            the ord of the camera to describe
         * @param cameraPickerListItem the list item representing the camera
         */
        public RetrieveListItemThread(BOrd cameraOrd, BVideoCameraPickerFE.Item cameraPickerListItem) {
            super("MultistreamViewer.RetrieveListItem");
            this.cameraOrd = cameraOrd;
            this.cameraPickerListItem = cameraPickerListItem;
            running = true;
            // Self-registers; the Item constructor adds it again, so the group can hold each
            // thread twice, which stopAll tolerates.
            listPopulatorThreads.add(this);
        }

        public void pleaseStop() {
            running = false;
        }

        /**
         * Runs the thread.
         * <p/>
         * Resolves the camera, sets the item's description, display
         * name and icon, and reinserts the item into the list. Retries
         * every second on failure until stopped.
         */
        public void run() {
            try {
                // Both the thread's own liveness and the pleaseStop flag must hold for another
                // attempt.
                while (isRunning() && running) {
                    BObject cameraObject = cameraOrd.get(videoPlaybackChooser);
                    try {
                        String displayName = BVideoMultistreamViewer.getCameraDragAndDropDescription(cameraObject);
                        String description;
                        BIVideoDvr videoCameraDvr = ((BIVideoCamera) cameraObject).getDvr();
                        if (videoCameraDvr != null) {
                            String dvrDescription = videoCameraDvr.getDvrDescription();
                            if (dvrDescription != null) {
                                // Limits the DVR description to 43 characters: 40 kept plus "...",
                                // so a 50 character description becomes 40 + 3.
                                if (dvrDescription.length() > (18 + 25)) {
                                    dvrDescription = dvrDescription.substring(0, 18 + 25 - 3) + "...";
                                }
                                description = dvrDescription + " - " + displayName;
                            } else {
                                description = displayName;
                            }
                        } else {
                            description = displayName;
                        }
                        cameraPickerListItem.description = description;
                        cameraPickerListItem.displayName = displayName;
                        // Icon shown in the list.
                        cameraPickerListItem.icon = BVideoMultistreamViewer.getCameraDragAndDropImage(cameraObject);

                        // Removing and reinserting at the same index makes the list show the
                        // updated icon and text.
                        synchronized (dropDownList) {
                            int itemId = dropDownList.indexOfItem(cameraPickerListItem);
                            if (itemId >= 0) {
                                dropDownList.removeItem(cameraPickerListItem);
                                dropDownList.insertItem(itemId, cameraPickerListItem.icon, cameraPickerListItem);
                            }
                        }

                        syncLabelFromList();

                        if (isRunning() && running) {
                            // A successful update ends the loop after one pass.
                            running = false;
                        }
                    } catch (RuntimeException rte) {
                        if (BVideoPlayback.log.isLoggable(Level.FINE)) {
                            BVideoPlayback.log.log(Level.FINE, "Exception setting text of a list item.\n" +
                                    ">> Ord = " + cameraOrd +
                                    "\n>> Exception = " + rte, rte);
                        }
                        // A failed resolution retries every second until stopped; interrupting the
                        // sleep ends the thread.
                        Thread.sleep(1000);
                        continue;
                    }
                }
            } catch (InterruptedException ie) {
                if (BVideoPlayback.log.isLoggable(Level.FINE)) {
                    BVideoPlayback.log.log(Level.FINE, "List populator thread interrupted and stopped. " +
                            "Ord = " + cameraOrd, ie);
                }
            } finally {
                if (BVideoPlayback.log.isLoggable(Level.FINE)) {
                    BVideoPlayback.log.fine("List populator thread stopped. Ord = " + cameraOrd);
                }
            }
        }
    }

    /**
     * Returns the video cameras of the playback chooser.
     */
    public BComponent[] list() {
        BComponent[] videoCameras = getVideoCameras();

        return videoCameras;
    }

    /**
     * Inner class for storing ord information.
     */
    public class Item {
        public String slotPath;
        public String displayName;
        public String description;
        public BImage icon;
        public BComponent component;

        protected Item(BComponent c) {
            component = c;
            slotPath = c.getSlotPath().toString();
            // this is the name that is seen in the ord list
            if (c instanceof BIVideoCamera) {
                // Cameras start with a default name and a loading icon; a background thread fills
                // in the real values.
                displayName = description = BVideoMultistreamViewer.getDefaultCameraDragAndDropDescription(c, true);
                icon = BVideoMultistreamViewer.SMALL_LOADING_ICON;
                // The slot path is resolved against the local station, for example
                // "station:|slot:/Cameras/Cam1".
                RetrieveListItemThread goldenRetriever = new RetrieveListItemThread(BOrd.make("station:|" + slotPath), this);
                // register and start
                listPopulatorThreads.add(goldenRetriever);
                goldenRetriever.start();
            } else {

                displayName = c.getDisplayName(null);

                // Drop the "slot:/" prefix and join the unescaped
                // path names with " -> ".
                String descriptionAccumulator = slotPath.substring(6);
                descriptionAccumulator = EscUtil.slot.unescape(descriptionAccumulator);
                StringTokenizer st = new StringTokenizer(descriptionAccumulator, "/");
                // Stays null for the root path, so toString can then return null.
                descriptionAccumulator = null;
                while (st.hasMoreTokens()) {
                    if (descriptionAccumulator == null) {
                        descriptionAccumulator = st.nextToken();
                    } else {
                        descriptionAccumulator = descriptionAccumulator + " -> " + st.nextToken();
                    }
                }
                description = descriptionAccumulator;
                icon = BImage.make(c.getIcon());
            }
        }

        public String toString() {
            return description;
        }
    }

    /**
     * Returns whether the drop-down list is open.
     */
    public boolean isDropDownOpen() {
        return UiEnv.get().isPopupOpen(dropDownList);
    }

    /**
     * Closes the drop-down.
     */
    public void doCloseDropDown() {
        UiEnv.get().closePopup(null);
        repaint();
    }

    public BDropDown getDropDown() {
        return dropDown;
    }

    public BList getDropDownList() {
        return dropDownList;
    }

    public BLabel getDropDownDisplay() {
        return dropDownDisplay;
    }

    protected BDropDown dropDown;
    protected BList dropDownList = new BList();
    protected BLabel dropDownDisplay;
    protected Item[] items;
    private String loadedSlotPath;

    public static final BImage QUESTION_MARK_IMAGE = BImage.make(BIcon.std("questionMark.png"));
}
