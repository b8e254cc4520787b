<!DOCTYPE html>
<!-- Stand-in for the office server (stubs/server): a page it hosts for the app's WebViews. -->
<html>
<head>
<meta charset="utf-8">
<meta name="viewport" content="width=device-width,initial-scale=1">
<title>报表</title>
</head>
<body>
<h3 id="title">报表</h3>
<div id="content"></div>
<script>
function param(name) {
  var m = new RegExp("[?&]" + name + "=([^&]*)").exec(location.search);
  return m ? decodeURIComponent(m[1]) : "";
}
function show(text) {
  var p = document.createElement("p");
  p.textContent = text;
  document.getElementById("content").appendChild(p);
}
show("报表列表");
if (window.rentedexMobile) { rentedexMobile.setTitleText("报表"); }
</script>
</body>
</html>
