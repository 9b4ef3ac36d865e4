package photo;

/**
 * Keeper of the camera screen's photo files. The photos themselves go to
 * MainApplication.getPhotoDir(); the screen only holds an instance.
 */
public class PhotoFileManager {
}
