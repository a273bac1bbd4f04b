/*
 * Lays out the Flex perspective: the project explorer and a profile placeholder on the left, the
 * palette on the right, and the document view and task list below the editor, with the outline and
 * properties stacked under the explorer and the palette. It also registers new-wizard, show-in,
 * show-view and perspective shortcuts.
 */
package com.rallemex.mxml.internal;

import com.rallemex.ui.util.Compatibility;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Perspective for Flex development.
 */
public class MXMLPerspective implements IPerspectiveFactory {

    private static final String ID_PROFILE_VIEW = "com.rallemex.xpc.cview";
    private static final String ID_DOCUMENT_VIEW = "com.rallemex.ui.docview";
    private static final String ID_PALETTE_VIEW = "com.rallemex.ui.paletteViewer";
    /**
     * Not a constant: it is filled lazily from Compatibility on the first layout and reused by
     * later calls.
     */
    private static String ID_PROJECT_EXPLORER;

    /* (non-Javadoc)
     * @see org.eclipse.ui.IPerspectiveFactory#createInitialLayout(org.eclipse.ui.IPageLayout)
     */
    public void createInitialLayout(IPageLayout layout) {

        if (ID_PROJECT_EXPLORER == null) {
            ID_PROJECT_EXPLORER = Compatibility.getProjectExplorerId();
        }
        // Each ratio is the share of the split given to the left or top part. So 0.2 for the left
        // folder gives the explorer a fifth of the width, while 0.8 for the right palette and the
        // bottom folder leaves the editor four fifths.
        final String editorArea = layout.getEditorArea();

        // Top left - project explorer and profile view
        final IFolderLayout topLeft = layout.createFolder("left", IPageLayout.LEFT, 0.2f, editorArea);
        topLeft.addView(ID_PROJECT_EXPLORER);
        // The profile view gets only a placeholder, so it starts closed but opens in this folder
        // when shown.
        topLeft.addPlaceholder(ID_PROFILE_VIEW);
        // Top Right - palette
        layout.addView(ID_PALETTE_VIEW, IPageLayout.RIGHT, 0.8f, editorArea);
        // Bottom - doc view and task list
        final IFolderLayout bottom = layout.createFolder("bottom", IPageLayout.BOTTOM, 0.8f, editorArea);
        bottom.addView(ID_DOCUMENT_VIEW);
        bottom.addView(IPageLayout.ID_TASK_LIST);
        // Outline below the project explorer, properties below the palette
        layout.addView(IPageLayout.ID_OUTLINE, IPageLayout.BOTTOM, 0.5f, ID_PROJECT_EXPLORER);
        // Like the outline above, the property sheet splits a part added earlier, so it must
        // follow that addView. The 0.5 ratio gives the palette and the properties half of the
        // column each.
        layout.addView(IPageLayout.ID_PROP_SHEET, IPageLayout.BOTTOM, 0.5f, ID_PALETTE_VIEW);

        // Add new wizards
        layout.addNewWizardShortcut("org.eclipse.ui.wizards.new.file");
        layout.addNewWizardShortcut("org.eclipse.ui.wizards.new.folder");

        // Show in other views
        layout.addShowInPart(ID_PROJECT_EXPLORER);

        // Show views
        layout.addShowViewShortcut(ID_PROJECT_EXPLORER);
        layout.addShowViewShortcut(IPageLayout.ID_OUTLINE);
        layout.addShowViewShortcut(IPageLayout.ID_TASK_LIST);
        layout.addShowViewShortcut(IPageLayout.ID_PROP_SHEET);
        layout.addShowViewShortcut(ID_PROFILE_VIEW);
        layout.addShowViewShortcut(ID_DOCUMENT_VIEW);
        layout.addShowViewShortcut(ID_PALETTE_VIEW);

        // Show perspective
        layout.addPerspectiveShortcut("com.rallemex.xpc.perspective");
        layout.addPerspectiveShortcut("com.rallemex.mxml.perspective");
        layout.addPerspectiveShortcut("org.eclipse.ui.resourcePerspective");
    }
}
