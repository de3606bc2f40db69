/*
 * Starts the JavaFX application. It allows a single running instance through InstanceLock, loads
 * the main view from FXML and marks the window title as the test or the production version. It
 * then hands the loaded configuration, or a default one, to the main controller, and puts the logo
 * in three sizes on each stage that opens. stop releases the controller first and the lock after
 * it.
 */
package de.norrivia.c19mitteilung.gui;

import de.norrivia.c19mitteilung.InstanceLock;
import de.norrivia.c19mitteilung.config.Configuration;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javafx.application.Application;
import javafx.collections.ListChangeListener;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.image.Image;
import javafx.stage.Stage;
import javafx.stage.Window;

public class C19Application extends Application {
	/**
	 * Set by the constructor so that the static showDocument can reach the host services;
	 * showDocument therefore needs the application to have been constructed.
	 */
	private static Application instance;

	private final List<Image> icons;
	private InstanceLock lock;

	private MainWindowController controller;

	public C19Application() {
        // Setze die verschiedene Logo-Groessen
        List<Image> icons = new ArrayList<>(3);

        addIcon(icons, "logo_32.png");
        addIcon(icons, "logo_64.png");
        addIcon(icons, "logo_128.png");

        this.icons = Collections.unmodifiableList(icons);

        instance = this;
	}

	private static void addIcon(List<Image> icons, String name) {
		// Missing resources are skipped, so the icon list may hold fewer than three images.
		try( InputStream stream = C19Application.class.getResourceAsStream(name) ) {
			if( stream != null ) {
				icons.add( new Image(stream) );
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void start(Stage stage) throws IOException {
		Alert message = new Alert(Alert.AlertType.ERROR);
		message.setTitle("C19-Mitteilung");

		try {
			// An UnsupportedOperationException here is treated as another instance already
			// running: the error is shown and start returns without showing a stage, leaving lock
			// and controller null for stop.
			this.lock = new InstanceLock();
		} catch (UnsupportedOperationException e) {
			message.setHeaderText("Eine andere Instanz der C19-Mitteilung l\u00e4uft bereits");
			message.showAndWait();

			return;
		}

		FXMLLoader fxmlLoader = new FXMLLoader( C19Application.class.getResource("main-view.fxml") );
		Scene scene = new Scene( fxmlLoader.load(), 1200, 800 );

		String title = "C19-Mitteilung";
		// The title depends only on whether testmerker.properties is found beside Configuration.
		try( InputStream stream = Configuration.class.getResourceAsStream("testmerker.properties") ) {
			if( stream != null ) {
				title += " (Testversion)";
			}
			else {
				title += " (Produktivversion)";
			}
		}
		stage.setTitle(title);
		stage.setScene( scene );

		this.controller = fxmlLoader.getController();

		Optional<Configuration> configuration = Configuration.load( Configuration.defaultConfiguration() );
		// Falls back to a new Configuration when none could be loaded.
		this.controller.setConfiguration( configuration.orElseGet(Configuration::new) );

        stage.setOnCloseRequest( this.controller::onCloseRequest );
        stage.setOnShown( (e) -> {
        	// Once the window is visible, the info dialog is opened if no configuration was loaded
        	// or the licence has not been accepted.
        	if( configuration.isEmpty() || !configuration.get().istLizenzAkzeptiert() ) {
        		this.controller.onInfos();
        	}
        });

        // Registered before show, so the main stage also gets the icons when it enters the window
        // list, and so do later dialogs.
        Window.getWindows().addListener(this::setIcons);

        stage.show();
	}

	@Override
	public void stop() throws Exception {
		if( this.controller != null ) {
			this.controller.close();
		}

		if( this.lock != null ) {
			this.lock.close();
		}
	}

	/** Setze die verschiedenen Logo-Groessen bei allen neuen Fenstern */
	private void setIcons(ListChangeListener.Change<? extends Window> changed) {
		while( changed.next() ) {
			// Only newly added windows are touched, and only stages take icons.
			for( Window window : changed.getAddedSubList() ) {
				if( window instanceof Stage ) {
					((Stage)window).getIcons().setAll(this.icons);
				}
			}
		}
	}

    public static void main(String[] args) {
        launch(args);
    }

    public static void showDocument(String doc) {
    	instance.getHostServices().showDocument(doc);
    }
}
