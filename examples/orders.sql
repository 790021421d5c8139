/* A small Sybase schema: two tables, an index, a view, a grant and a procedure */
create table customer (
	id int not null,
	name varchar(40),
	constraint customer_pk primary key clustered (id)
)
go
create table orders (
	id numeric(10,0) identity,
	customer_id int references customer(id),
	amount money default 0,
	note varchar(100)
)
go
create index orders_customer on orders (customer_id)
go
create view big_orders as select o.id, c.name, o.amount from orders o, customer c where o.customer_id = c.id and o.amount > 1000
go
grant select on big_orders to public
go
create procedure order_total @customer int, @total money output
as
declare @n int
select @total = sum(amount), @n = count(*) from orders where customer_id = @customer and note = null
if @n = 0
	raiserror 20001 "no orders for customer %1!", @customer
else
	print "%1! orders", @n
return 0
go
