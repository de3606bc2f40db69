/*
 * FXML controller for the modal settings window: data supplier, client certificate file and proxy
 * connection. create loads settings.fxml; FXML then calls initialize to fill the auth choice, and
 * setConfiguration copies the current values into the fields. onOk validates, writes every field
 * back into the configuration, saves it to the default location and closes the window. Cancel only
 * closes, so nothing entered is kept.
 */
package de.norrivia.c19mitteilung.gui;

import de.norrivia.c19mitteilung.config.Configuration;
import de.norrivia.c19mitteilung.gui.utils.Formatter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;

import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.Accordion;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.BorderPane;
import javafx.stage.FileChooser;
import javafx.stage.Modality;
import javafx.stage.Stage;

public class Settings
{
	public BorderPane content;
	public Accordion accordion;
	public TitledPane allgemein;
	
	public TextField datenlieferant;
	
	public TextField clientCertificate;
	
	public TextField proxyHost;
	public TextField proxyPort;
	public TextField proxyUsername;
	public PasswordField proxyPassword;
	public ChoiceBox<Auth> proxyAuth;
	
	private Configuration configuration; 
	
	public static Stage create(Configuration configuration) throws IOException
	{
		Stage stage = new Stage();
		stage.setTitle("Einstellungen");
		stage.initModality(Modality.WINDOW_MODAL);
		stage.setResizable(false);
		FXMLLoader loader = new FXMLLoader(Settings.class.getResource("settings.fxml"));
		stage.setScene(new Scene(loader.load()));
		
		Settings settings = loader.getController();
		settings.setConfiguration(configuration);
		
		return stage;
	}
	
	/**
	 * Pairs the label shown in the choice box with the string stored in the configuration as the
	 * proxy auth value.
	 */
	private static enum Auth
	{
		EMPTY("<Leer>", null), 
		ANY("Beliebig", "Any"), 
		BASIC("Basic"),
		DIGEST("Digest"),
		DIGEST_IO("Digest (IE)", "DigestIE"),
		NTLM("NTLM"),
		SPNEGO("SPNEGO");
		
		private final String display;
		private final String ericValue;

		/**
		 * For these entries the label and the stored value are the same string, e.g. "NTLM".
		 */
		private Auth(String display)
		{
			this(display, display);			
		}
		
		private Auth(String display, String ericValue)
		{
			this.display = display;
			this.ericValue = ericValue;
		}

		@Override
		public String toString()
		{
			return display;
		}
		
		public String getEricValue()
		{
			return ericValue;
		}
		
		/**
		 * Reverse lookup by the stored value, e.g. "DigestIE" gives DIGEST_IO. A null or unknown
		 * value falls back to EMPTY, whose own null value never matches in the loop.
		 */
		public static Auth getAuth(String ericValue)
		{
			if (ericValue != null) for (Auth value : Auth.values())
				if (ericValue.equals(value.ericValue))
					return value;
			return EMPTY;
		}
	}
	
	@FXML
	public void initialize()
	{
		proxyAuth.getItems().setAll(Auth.values());
		accordion.setExpandedPane(allgemein);
	}
	
	private void setConfiguration(Configuration configuration)
	{
		this.configuration = configuration;
		// Any setting that is not present appears as an empty field, never as null text.
		datenlieferant.setText(this.configuration.getDatenlieferant().orElse(""));
		clientCertificate.setText(this.configuration.getClientCertificate().map(Path::toString).orElse(""));
		proxyHost.setText(this.configuration.getProxyHost().orElse(""));
		proxyPort.setText(this.configuration.getProxyPort().orElse(""));
		proxyUsername.setText(this.configuration.getProxyUsername().orElse(""));
		proxyPassword.setText(this.configuration.getProxyPassword().orElse(""));
		proxyAuth.setValue(Auth.getAuth(configuration.getProxyAuth().orElse(null)));		
	}
		
	public void onChooseClientCertificate(Event e)
	{
		FileChooser chooser = new FileChooser();
		chooser.setTitle("NORRIVIA-Client-Zertifikat");
		chooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("Zertifiaktsdateien", "*.pfx", "*.p12"));
		chooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("Alle Dateien", "*.*"));

		String clientCertificate = this.clientCertificate.getText();
		// Opens in the current certificate's folder with its name preselected, but only if that
		// file still exists; otherwise the chooser's default location is used.
		if (clientCertificate != null && !clientCertificate.isEmpty())
		{
			File f = new File(clientCertificate);
			if (f.exists())
			{
				chooser.setInitialFileName(clientCertificate);
				chooser.setInitialDirectory(Paths.get(clientCertificate).toAbsolutePath().getParent().toFile());
			}			
		}
				
		File file = chooser.showOpenDialog(content.getScene().getWindow());
		// A cancelled chooser returns null, and the field keeps its old path.
		if (file != null)
		{
			this.clientCertificate.setText(file.toString());
		}
	}
	
	public void onOk(Event e) throws IOException
	{
		if (validate())
		{
			this.configuration.setDatenlieferant(Formatter.mapEmptyToNull(datenlieferant.getText()));
			String text = clientCertificate.getText();
			// An empty path field clears the certificate setting instead of storing an empty path.
			if (!text.isEmpty())
			{
				this.configuration.setClientCertificate(Paths.get(text));
			}
			else
			{
				this.configuration.setClientCertificate(null);
			}
			this.configuration.setProxyHost(Formatter.mapEmptyToNull(proxyHost.getText()));
			this.configuration.setProxyPort(Formatter.mapEmptyToNull(proxyPort.getText()));
			this.configuration.setProxyUsername(Formatter.mapEmptyToNull(proxyUsername.getText()));
			this.configuration.setProxyPassword(Formatter.mapEmptyToNull(proxyPassword.getText()));
			// Both an unselected box and EMPTY store null for the auth value.
			this.configuration.setProxyAuth(Optional.ofNullable(proxyAuth.getValue()).map(Auth::getEricValue).orElse(null));
	
			// Saved before closing, so a save failure throws out of onOk and the window stays
			// open.
			this.configuration.save(Configuration.defaultConfiguration());
			close();
		}
	}

	private boolean validate()
	{
		// The data supplier is the only required field; all other fields may be left empty.
		String datenlieferant = Formatter.mapEmptyToNull(this.datenlieferant.getText());
		if (datenlieferant == null)
		{
			Alert message = new Alert(Alert.AlertType.ERROR, "Der Datenlieferant darf nicht leer sein", ButtonType.OK);
			message.setResizable(true);
			message.setHeaderText("Einstellungen fehlerhaft");
			// The error blocks until acknowledged, and the false result keeps the settings window
			// open for correction.
			message.showAndWait();
			return false;
		}
		else
		{
			return true;
		}
	}

	public void onCancel(Event e)
	{
		close();
	}
	
	private void close()
	{
		Stage stage = (Stage) content.getScene().getWindow();
		stage.close();
	}	
}
