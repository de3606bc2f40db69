package de.norrivia.c19mitteilung.gui;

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
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Stage;
import javafx.stage.Window;

public class C19Application extends Application {
    /**
     * Set by the constructor so the static showDocument can reach the host services; it stays null
     * until JavaFX has constructed the application, so showDocument must not be called before
     * launch.
     */
    private static Application instance;

    private final List<Image> icons;

    public C19Application() {
        List<Image> icons = new ArrayList<>(3);
        addIcon(icons, "logo_32.png");
        addIcon(icons, "logo_64.png");
        addIcon(icons, "logo_128.png");
        this.icons = Collections.unmodifiableList(icons);

        instance = this;
    }

    /**
     * A missing resource is skipped, so the icon list may hold fewer than three images, or none.
     */
    private static void addIcon(List<Image> icons, String name) {
        InputStream stream = C19Application.class.getResourceAsStream(name);
        if (stream != null)
            icons.add(new Image(stream));
    }

    @Override
    public void start(Stage stage) throws IOException {
        FXMLLoader fxmlLoader = new FXMLLoader(C19Application.class.getResource("main-view.fxml"));
        Scene scene = new Scene((Parent) fxmlLoader.load(), 1200, 800);
        stage.setTitle("C19-Mitteilung");
        stage.setScene(scene);

        MainWindowController controller = fxmlLoader.getController();
        Optional<Configuration> configuration = Configuration.load(Configuration.defaultConfiguration());
        // When no configuration could be loaded, the controller gets a fresh default one.
        controller.setConfiguration(configuration.orElseGet(Configuration::new));

        stage.setOnCloseRequest(controller::onCloseRequest);

        stage.setOnShown(e -> {
            // The info view opens once the window is visible, whenever no configuration was loaded
            // or the licence has not been accepted.
            if (configuration.isEmpty() || !configuration.get().istLizenzAkzeptiert())
                controller.onInfos();
        });

        // Registered before stage.show() so the main stage gets the icons too; every Stage opened
        // later, dialogs included, gets them as well.
        Window.getWindows().addListener((ListChangeListener<? super Window>) this::setIcons);

        stage.show();
    }

    private void setIcons(ListChangeListener.Change<? extends Window> changed) {
        while (changed.next())
            for (Window window : changed.getAddedSubList())
                if (window instanceof Stage)
                    ((Stage) window).getIcons().setAll(icons);
    }

    public static void main(String[] args) {
        launch(args);
    }

    public static void showDocument(String doc) {
        instance.getHostServices().showDocument(doc);
    }
}
