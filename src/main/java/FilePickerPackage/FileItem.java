package FilePickerPackage;

public class FileItem {
}
