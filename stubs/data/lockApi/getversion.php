{"version":"2","apkname":"lockscreen","apkurl":"http://api.lockscreen.example/lockscreen.apk"}
