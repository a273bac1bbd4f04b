/*
 * Preference page for choosing the Flex SDK directory, which is stored under FLEX_SDK_DIR in the
 * base page's overlay store. createContents builds a text field and a Browse button that share one
 * listener. Every change to the field goes through onPathChanged, whether it is typed, loaded in
 * initialize or picked in the directory dialog. onPathChanged validates the path and writes it to
 * the overlay store only when it raises neither a warning nor an error.
 */
package com.rallemex.mxml.preferences;

import com.rallemex.mxml.internal.MXMLMessages;
import com.rallemex.mxml.internal.MXMLPlugin;
import com.rallemex.ui.internal.UIMessages;
import com.rallemex.ui.preferences.AbstractPreferencePage;
import com.rallemex.ui.preferences.OverlayPreferenceStore;
import com.rallemex.ui.util.StatusInfo;

import java.io.File;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class FlexPreferencePage extends AbstractPreferencePage {

	private Text fPath;

	protected Plugin getPlugin() {
		return MXMLPlugin.getDefault();
	}

	protected String getPluginId() {
		return "com.rallemex.mxml";
	}

	protected IPreferenceStore doGetPreferenceStore() {
		return MXMLPlugin.getDefault().getPreferenceStore();
	}

	protected OverlayPreferenceStore.OverlayKey[] createOverlayStoreKeys() {
		return new OverlayPreferenceStore.OverlayKey[] { //
		new OverlayPreferenceStore.OverlayKey(OverlayPreferenceStore.STRING, FlexPreferenceNames.FLEX_SDK_DIR) //
		};
	}

	/**
	 * fPath is null until createContents has run, so the stored path is loaded into the field only
	 * once the field exists; setting the text fires the Modify listener, which revalidates the
	 * loaded path.
	 */
	protected void initialize() {
		IPreferenceStore store = getOverlayPreferenceStore();
		if (fPath != null) {
			String path = store.getString(FlexPreferenceNames.FLEX_SDK_DIR);
			if (path != null) {
				fPath.setText(path);
			}
		}
		super.initialize();
	}

	protected Control createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		Group group = new Group(composite, SWT.NONE);
		group.setText(MXMLMessages.FlexPath_label);
		group.setLayout(new GridLayout(2, false));
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		fPath = new Text(group, SWT.BORDER | SWT.SINGLE);
		fPath.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Button browse = new Button(group, SWT.PUSH);
		// Uses the JFace label for the browse button when one is defined, and falls back to the
		// plugin's own text otherwise.
		String text = JFaceResources.getString("openBrowse"); //$NON-NLS-1$
		browse.setText(text != null ? text : UIMessages.Browse_text);
		setButtonLayoutData(browse);

		// One listener serves both widgets: Modify events come from the text field, and any other
		// event reaching it is the button's Selection.
		Listener listener = new Listener() {
			public void handleEvent(Event e) {
				if (SWT.Modify == e.type) {
					onPathChanged(e);
				} else {
					onBrowser(e);
				}
			}
		};

		fPath.addListener(SWT.Modify, listener);
		browse.addListener(SWT.Selection, listener);

		return composite;
	}

	/**
	 * Opens the dialog at the current path when there is one. A cancelled dialog returns null and
	 * leaves the field as it is; a chosen directory is set into the field and validated through
	 * the Modify event.
	 */
	protected void onBrowser(Event e) {
		DirectoryDialog dialog = new DirectoryDialog(fPath.getShell(), SWT.OPEN);
		String path = fPath.getText();
		if (path != null && path.length() > 0) {
			dialog.setFilterPath(path);
		}
		path = dialog.open();
		if (path != null) {
			fPath.setText(path);
		}
	}

	/**
	 * An empty path counts as valid and is stored as the empty string. A well-formed path that
	 * does not name an existing directory, such as a file or /no/such/dir, gives a warning, and an
	 * ill-formed path gives an error; in both cases the store keeps its previous value while the
	 * status shows the problem.
	 */
	protected void onPathChanged(Event e) {
		StatusInfo status = null;
		String path = fPath.getText();
		if (path.length() > 0) {
			if (Path.ROOT.isValidPath(path)) {
				File file = new File(path);
				if (!file.exists() || !file.isDirectory()) {
					status = new StatusInfo(IStatus.WARNING, getPluginId(), MXMLMessages.Path_not_exists);
				}
			} else {
				status = new StatusInfo(IStatus.ERROR, getPluginId(), MXMLMessages.Path_invalid);
			}
		}
		if (status == null) {
			getOverlayPreferenceStore().setValue(FlexPreferenceNames.FLEX_SDK_DIR, path);
		}
		updateStatus(status);
	}

}
