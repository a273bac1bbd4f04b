/*
 * Text editor for MXML that uses the plugin's shared text tools, builds an MXML model and supplies
 * a property sheet page. Once its controls exist, it listens for post-selection changes and
 * forwards them to the sheet while it is the active part. Edits made in the sheet are wrapped in a
 * begin/commit pair on the model and then refresh the sheet. dispose tears down the page and the
 * listener before the base editor.
 */
package com.rallemex.mxml.internal.editors;

import com.rallemex.mime.editors.MIMETextEditor;
import com.rallemex.mxml.internal.MXMLPlugin;
import com.rallemex.mxml.model.FlexLibrary;
import com.rallemex.mxml.model.MXMLModel;
import com.rallemex.mxml.properties.MXMLPropertySheetPage;
import com.rallemex.ui.properties.IPropertyDescriptor;
import com.rallemex.ui.properties.IPropertyListener;
import com.rallemex.ui.properties.IPropertyProvider;
import com.rallemex.ui.text.TextTools;
import com.rallemex.widget.UIUtils;
import com.rallemex.xml.XMLModel;

import org.eclipse.jface.viewers.IPostSelectionProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.IPropertySheetPage;

/**
 * Main MXML editor class, combining our "Text Editor" and "Model".
 */
public class MXMLEditor extends MIMETextEditor {

    /** The property sheet. */
    private MXMLPropertySheetPage fPropertySheetPage;

    /** The selection listener. */
    private ISelectionChangedListener fSelectionListener;

    @Override
    public TextTools getTextTools() {
        // Every MXML editor shares the one TextTools instance that the plugin creates lazily and
        // disposes when it stops.
        return MXMLPlugin.getDefault().getTextTools();
    }

    /*
     * @see org.eclipse.ui.IWorkbenchPart#getAdapter(java.lang.Class)
     */
    @Override
    public Object getAdapter(Class key) {
        // Adapter requests for IPropertySheetPage return this editor's page.
        if (IPropertySheetPage.class.equals(key)) {
            return getPropertySheet();
        }
        return super.getAdapter(key);
    }

    /*
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#createPartControl(org.eclipse.swt.widgets.Composite)
     */
    public void createPartControl(Composite parent) {
        super.createPartControl(parent);
        // Pairs with the removal in dispose. The listener is registered only when the provider
        // supports post-selection events.
        setupSelectionListener(true);
    }

    /*
     * @see org.eclipse.ui.texteditor.AbstractTextEditor#dispose()
     */
    @Override
    public void dispose() {
        if (fPropertySheetPage != null) {
            fPropertySheetPage.dispose();
            fPropertySheetPage = null;
        }
        if (fSelectionListener != null) {
            // Done before super.dispose tears down the base editor.
            setupSelectionListener(false);
            fSelectionListener = null;
        }

        super.dispose();
    }

    protected XMLModel createModel() {
        // The returned library is discarded. The call is made only so that the shared instance is
        // in place before the model is created.
        FlexLibrary.getInstance();
        return new MXMLModel();
    }

    /*
     * Puts the MXML template preference page first.
     */
    protected String[] collectContextMenuPreferencePages() {
        final String[] pages = super.collectContextMenuPreferencePages();
        // Example: if the base editor returns two page ids, the new array has three, with the MXML
        // template page at index 0 and the others shifted to 1 and 2.
        final String[] newPages = new String[pages.length + 1];
        newPages[0] = "com.rallemex.mxml.pref.template";
        System.arraycopy(pages, 0, newPages, 1, pages.length);
        return newPages;
    }

    /**
     * Add and remove our selection listener.
     * 
     * @param add true to add the listener, false to remove it.
     */
    protected void setupSelectionListener(boolean add) {
        ISelectionProvider provider = getSelectionProvider();
        // Providers without post-selection support get no listener, and removal does nothing for
        // them.
        if (provider instanceof IPostSelectionProvider) {
            IPostSelectionProvider postProvider = (IPostSelectionProvider) provider;

            if (add) {
                // Created once and kept, so the remove call in dispose hands the provider the same
                // instance that was added here.
                if (fSelectionListener == null) {
                    fSelectionListener = new ISelectionChangedListener() {

                        public void selectionChanged(SelectionChangedEvent event) {
                            onPostSelectionChanged(event);
                        }
                    };
                }
                postProvider.addPostSelectionChangedListener(fSelectionListener);
            }
            else {
                postProvider.removePostSelectionChangedListener(fSelectionListener);
            }
        }
    }

    /**
     * Get the property sheet page.
     * 
     * @return the property sheet page
     */
    protected IPropertySheetPage getPropertySheet() {

        // A new page is built when none exists or when UIUtils.okToUse rejects the old page's
        // control. The new page gets the current model and an edit listener.
        if (fPropertySheetPage == null || !UIUtils.okToUse(fPropertySheetPage.getControl())) {
            fPropertySheetPage = new MXMLPropertySheetPage();
            fPropertySheetPage.setModel(getModel());
            fPropertySheetPage.addPropertyListener(new IPropertyListener() {

                // javadoc inherited
                public void propertyAboutToBeChanged(IPropertyProvider[] providers,
                                                     IPropertyDescriptor descriptor) {
                    final XMLModel model = getModel();
                    if (model != null) {
                        // Opens an edit on the model before the sheet changes a property, so the
                        // change is grouped. A null model skips both the begin and the commit.
                        model.beginEdit();
                    }
                }

                // javadoc inherited
                public void propertyChanged(IPropertyProvider[] providers,
                                            IPropertyDescriptor descriptor) {
                    final XMLModel model = getModel();
                    if (model != null) {
                        // Closes the edit opened in propertyAboutToBeChanged, then re-sends the
                        // editor's current selection so the sheet shows the updated values.
                        model.commitEdit();
                        if (fPropertySheetPage != null) {
                            fPropertySheetPage.selectionChanged(MXMLEditor.this,
                                getSelectionProvider().getSelection());
                        }
                    }
                }
            });
        }
        return fPropertySheetPage;
    }

    /**
     * Called on post-selection change; forwards the selection to the
     * property sheet while this editor is the active part.
     * 
     * @param event the selection event
     */
    protected void onPostSelectionChanged(SelectionChangedEvent event) {

        if (fPropertySheetPage != null) {
            // Skipped while another part is active. Having no page yet also means there is nothing
            // to update.
            if (getSite().getPage().getActivePart() == this) {
                fPropertySheetPage.selectionChanged(this, event.getSelection());
            }
        }
    }

}
