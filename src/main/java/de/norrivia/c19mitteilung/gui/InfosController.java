/*
 * Controller for the modal information window loaded from infos.fxml, showing the client version
 * and the bundled license text. In the same window the user either accepts or refuses the license.
 * The decision is written to the configuration and saved at once. If the license was accepted
 * earlier, the refuse button is hidden and the accept button simply reads "Ok".
 */
package de.norrivia.c19mitteilung.gui;

import de.norrivia.c19mitteilung.config.Configuration;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.image.ImageView;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

public class InfosController
{	
	@FXML
	private ImageView logo;
	@FXML
	private Label version;
	@FXML
	private Button buttonOk;
	@FXML
	private Button ablehnen;
	@FXML
	public TextArea licenses;
	
	private Configuration configuration; 
	
	/**
	 * The FXML controller is created by the loader, so the configuration can only be injected
	 * after load. setButtons must come after setConfiguration because it reads the license flag.
	 */
	public static Stage create(Configuration configuration) throws IOException
	{
		Stage stage = new Stage();
		stage.setTitle("Informationen");
		stage.initModality(Modality.WINDOW_MODAL);
		FXMLLoader loader = new FXMLLoader(Settings.class.getResource("infos.fxml"));
		stage.setScene(new Scene((Parent) loader.load()));
		InfosController infosController = loader.getController();	
		infosController.setConfiguration(configuration);
		infosController.setButtons();		
		return stage;
	}
	
	
	@FXML
	private void initialize() throws IOException
	{
		// Looked up relative to C19Application's package; if the resource is absent a German
		// fallback notice is shown instead.
		InputStream stream = C19Application.class.getResourceAsStream("license.txt");
		String text;
		if (stream != null)
			text = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
		else
			text = "Interner Fehler, bitte lesen Sie den Lizenztext, der im Auslieferungspaket beiliegt";
		licenses.setText(text);
		licenses.setEditable(false);
		version.setText(Configuration.VERSION_CLIENT);
	}
	
	
	/**
	 * With the license not yet accepted, both buttons keep the labels and visibility defined in
	 * the FXML.
	 */
	public void setButtons()
	{
		if(this.configuration.istLizenzAkzeptiert()) 
		{
			buttonOk.setText("Ok");
			ablehnen.setVisible(false);
		}
	}
	
	
	public void onOk(ActionEvent e) throws IOException
	{
		configuration.setLinzenzAkzeptiert(true);
		// Persisted right away to the default configuration location, so the acceptance survives a
		// restart.
		configuration.save(Configuration.defaultConfiguration());
		Stage stage = (Stage) version.getScene().getWindow();
		stage.close();
	}

	public void onAblehnen(ActionEvent e) throws IOException
	{
		configuration.setLinzenzAkzeptiert(false);
		configuration.save(Configuration.defaultConfiguration());
		Stage stage = (Stage) version.getScene().getWindow();
		// A close request is fired instead of calling close(), so any close-request handler set on
		// this stage by the caller runs and can react to the refusal.
		stage.fireEvent(new WindowEvent(stage, WindowEvent.WINDOW_CLOSE_REQUEST));
	}
	
	public void setConfiguration(Configuration config)
	{
		this.configuration = config; 
	}


}
