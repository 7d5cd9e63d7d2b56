{"material":[
{"tagname":"Mountain","tagid":"3920101","imgurl":"http://api.lockscreen.example/img/mountain.png"},
{"tagname":"Stars","tagid":"3920105","imgurl":"http://api.lockscreen.example/img/stars.png"},
{"tagname":"Flowers","tagid":"3920108","imgurl":"http://api.lockscreen.example/img/flowers.png"}
]}
